package app.tree.dnd;

/**
 * A tree content provider told when the items of a content root changed.
 */
public interface ResourceListener {
    void notifyChanged(ContentRoot root);
}
