package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.FieldDefinition;

/**
 * The value, whatever its schema, goes into one text column as JSON.
 */
public class SchemaMapping extends FieldMapping
{
    SchemaMapping(FieldDefinition field)
    {
        super(field);
    }
}
