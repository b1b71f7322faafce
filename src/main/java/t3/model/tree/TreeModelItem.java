package t3.model.tree;

import java.util.UUID;

import t3.model.TreeEntrySource;

/**
 * An item of the resource tree.
 */
public interface TreeModelItem {
    UUID getId();

    /**
     * @return the saved item itself, e.g. a TaskItem
     */
    Object getData();

    /**
     * @return the saved item, as the tree places it
     */
    TreeEntrySource getResource();
}
