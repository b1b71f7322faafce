package t3.model;

/**
 * The kinds of item whose sibling order the resource tree keeps.
 */
public enum ItemKind {
    MONGODB_CONNECTION,
    SQL_CONNECTION,
    BOOKMARK
}
