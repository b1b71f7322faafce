package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.ArrayFieldType;
import t3.utils.sqlexport.schema.FieldDefinition;

/**
 * The array elements become columns of the parent table, one per mapped index.
 */
public class ArrayColumnsMapping extends NestedMapping
{
    ArrayColumnsMapping(FieldDefinition field)
    {
        super(field, ((ArrayFieldType) field.getType()).getIndexFields(), true);
    }
}
