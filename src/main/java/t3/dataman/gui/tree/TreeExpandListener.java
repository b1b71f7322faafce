package t3.dataman.gui.tree;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

import app.tree.dnd.TreeNode;

/**
 * Forwards expand and collapse events to the owner, so the recorded expansion follows the tree.
 */
class TreeExpandListener implements ITreeViewerListener {
    final SavedQueryExpansionStore owner;

    TreeExpandListener(SavedQueryExpansionStore owner) {
        this.owner = owner;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
        owner.setExpansion((TreeNode) treeExpansionEvent.getElement(), false);
    }

    @Override
    public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
        owner.expand(treeExpansionEvent.getElement());
    }
}
