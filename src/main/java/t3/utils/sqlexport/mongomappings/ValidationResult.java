package t3.utils.sqlexport.mongomappings;

/**
 * The outcome of validating a field mapping. The results are singletons, compared by identity.
 */
public class ValidationResult
{
    ValidationResult()
    {
    }
}
