package t3.utils.sqlexport.mongomappings;

/**
 * A mapping that writes the field's value into a column, optionally through a format.
 */
public interface ValueMapping
{
    /**
     * @param format a {@link String#format} pattern applied to the value, or null for none
     */
    void setValueFormat(String format);
}
