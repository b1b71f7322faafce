package app.tree.dnd;

import java.util.List;

/**
 * A tree content provider told when the items of a content root changed.
 */
public interface ResourceListener {
    void notifyChanged(ContentRoot root);

    /**
     * @return the top-level nodes of the tree
     */
    List<?> getTreeElements();
}
