package t3.model;

import t3.app.QueryType;

/**
 * A saved item that can be placed in the resource tree.
 */
public interface TreeEntrySource {
    /**
     * @return the item as an entry of the tree, with the container it sits in
     */
    TreeEntry toEntry();

    /**
     * @return the saved item itself
     */
    default Object getModel() {
        return this;
    }

    default boolean isFolder() {
        return false;
    }

    /**
     * @return the kind of query a saved query is; null for other items
     */
    default QueryType getType() {
        return null;
    }
}
