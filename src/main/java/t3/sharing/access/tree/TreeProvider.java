package t3.sharing.access.tree;

import java.util.Collection;

import app.tree.dnd.TreeNode;

/**
 * Gives the top-level nodes of a tree.
 */
public interface TreeProvider {
    Collection<? extends TreeNode> getRoots();
}
