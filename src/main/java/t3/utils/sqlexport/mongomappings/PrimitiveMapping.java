package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.FieldDefinition;

/**
 * The value goes into one column of the field's SQL type, or of text when formatted.
 */
public class PrimitiveMapping extends FieldMapping implements ValueMapping
{
    private String valueFormat;

    PrimitiveMapping(FieldDefinition field)
    {
        super(field);
    }

    @Override
    public void copySettingsFrom(FieldMapping other)
    {
        super.copySettingsFrom(other);
        valueFormat = ((PrimitiveMapping) other).valueFormat;
    }

    public String getValueFormat()
    {
        return valueFormat;
    }

    @Override
    public void setValueFormat(String valueFormat)
    {
        this.valueFormat = valueFormat;
    }
}
