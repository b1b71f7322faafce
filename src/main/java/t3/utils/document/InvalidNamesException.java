/*
 * An exception whose one message lists the $-names, dotted names, invalid array names and
 * duplicate names it was built with.
 */
package t3.utils.document;

import java.util.Collection;
import java.util.List;

/**
 * Reports every invalid field name at once.
 */
public class InvalidNamesException extends Exception {

    public InvalidNamesException(List<String> dollarNames, List<String> hierarchyNames, List<String> invalidGroupNames,
            Collection<String> dupNames) {
        // Each collection prints through its toString, for example "[a, b]".
        super("Invalid field names: $-names " + dollarNames + ", dotted names " + hierarchyNames
                + ", invalid array names " + invalidGroupNames + ", duplicates " + dupNames);
    }
}
