package t3.utils.sqlexport.mongomappings;

/**
 * Another mapping of the table already maps the same field name with the same type.
 */
public class DuplicateTypeResult extends ValidationResult
{
    public static final DuplicateTypeResult DUPLICATE_TYPE = new DuplicateTypeResult();

    private DuplicateTypeResult()
    {
    }
}
