package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.ArrayFieldType;
import t3.utils.sqlexport.schema.FieldDefinition;

/**
 * Each array element becomes a row of a table linked to the parent row.
 */
public class ArrayRowsMapping extends NestedMapping implements LinkableMapping
{
    ArrayRowsMapping(FieldDefinition field)
    {
        super(field, ((ArrayFieldType) field.getType()).getRowFields(), false);
        relationship = new LinkRelationship.OnChild();
    }

    @Override
    public void setLinkRelationship(LinkRelationship relationship)
    {
        this.relationship = relationship;
    }
}
