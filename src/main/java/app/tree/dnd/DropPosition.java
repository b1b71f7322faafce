package app.tree.dnd;

/**
 * Where dropped items go relative to the node under the cursor.
 */
public enum DropPosition {
    BEFORE,
    AFTER,
    ON,
    AS_FIRST_CHILD
}
