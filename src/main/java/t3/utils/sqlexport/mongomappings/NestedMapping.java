package t3.utils.sqlexport.mongomappings;

import java.util.List;

import t3.utils.sqlexport.schema.FieldDefinition;

/**
 * A mapping whose value has fields of its own, mapped by a child table mapping.
 */
public abstract class NestedMapping extends FieldMapping
{
    private final TableMapping childTable;

    NestedMapping(FieldDefinition field, List<FieldDefinition> childFields, boolean indexed)
    {
        super(field);
        childTable = new TableMapping(field, childFields, indexed);
    }

    public TableMapping getChildTable()
    {
        return childTable;
    }
}
