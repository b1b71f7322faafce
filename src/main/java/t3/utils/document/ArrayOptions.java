package t3.utils.document;

/**
 * The read-only array options that DocumentFieldBuilder takes.
 */
public interface ArrayOptions {
    ArrayMatchMode getArrayMode();

    boolean isIncludeSubs();

    default ArrayMatchMode getArrayMatchMode() {
        return getArrayMode();
    }

    /**
     * Whether dotted names are nested into sub fields.
     */
    default boolean allowsHierarchy() {
        return isIncludeSubs();
    }
}
