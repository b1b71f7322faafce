package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.ArrayFieldType;
import t3.utils.sqlexport.schema.FieldDefinition;
import t3.utils.sqlexport.schema.ObjectFieldType;

/**
 * Maps one source field of a table mapping to its SQL target: a column, a column prefix or a
 * table, named by the target name (the field name unless changed).
 */
public abstract class FieldMapping implements Cloneable
{
    private final FieldDefinition field;

    private TableMapping tableMapping;

    private boolean warnOnTypeMismatch;

    private String targetName;

    Relationship relationship;

    FieldMapping(FieldDefinition field)
    {
        this.field = field;
        this.targetName = field.getName();
    }

    /**
     * The mapping suited to the field's type: objects are embedded, arrays become rows of a
     * linked table, other values columns.
     */
    public static FieldMapping createDefault(FieldDefinition field)
    {
        if (field.getType() instanceof ObjectFieldType)
            return new ObjectMapping(field);
        if (field.getType() instanceof ArrayFieldType)
            return new ArrayRowsMapping(field);
        return new PrimitiveMapping(field);
    }

    /**
     * A copy of the same class in the same table mapping, with its own relationship.
     */
    public FieldMapping copy()
    {
        try {
            FieldMapping c = (FieldMapping) clone();
            if (relationship != null)
                c.relationship = relationship.copy();
            return c;
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the settings of a mapping of the same class for another field. A target name that
     * only followed the other field's name follows this one's.
     */
    public void copySettingsFrom(FieldMapping other)
    {
        warnOnTypeMismatch = other.warnOnTypeMismatch;
        if (!other.targetName.equals(other.field.getName()))
            targetName = other.targetName;
        if (other.relationship != null)
            relationship = other.relationship.copy();
    }

    public TableMapping getTableMapping()
    {
        return tableMapping;
    }

    public void setTableMapping(TableMapping tableMapping)
    {
        this.tableMapping = tableMapping;
    }

    /**
     * Whether the mapping is one of its table mapping's mappings (rather than one being added).
     */
    public boolean isBound()
    {
        return tableMapping != null && tableMapping.getFieldMappings().contains(this);
    }

    public FieldDefinition getField()
    {
        return field;
    }

    public boolean isWarnOnTypeMismatch()
    {
        return warnOnTypeMismatch;
    }

    public void setWarnOnTypeMismatch(boolean warnOnTypeMismatch)
    {
        this.warnOnTypeMismatch = warnOnTypeMismatch;
    }

    public String getTargetName()
    {
        return targetName;
    }

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    public Relationship getRelationship()
    {
        return relationship;
    }
}
