package t3.utils.document;

/**
 * An operation on a search query and the serialized text of a field.
 */
@FunctionalInterface
public interface StringMatcher {
    Object apply(String query, String text);
}
