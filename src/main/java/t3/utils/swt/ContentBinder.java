package t3.utils.swt;

import java.util.function.Consumer;

import app.tree.dnd.TreeNode;

/**
 * Puts the nodes of a tree widget's provider into its viewer.
 */
public interface ContentBinder {
    /**
     * Fills the viewer once the widget is built, telling onLoaded of each node as it appears.
     */
    void bind(Consumer<TreeNode> onLoaded);
}
