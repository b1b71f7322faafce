package t3.utils.sqlexport.mongomappings;

/**
 * A field of an array's index table is named by a negative index.
 */
public class InvalidIndexResult extends ValidationResult
{
    public static final InvalidIndexResult NEGATIVE_INDEX = new InvalidIndexResult();

    private InvalidIndexResult()
    {
    }
}
