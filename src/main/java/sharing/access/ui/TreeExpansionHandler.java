package sharing.access.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

import app.tree.dnd.TreeNode;

/**
 * When a node is expanded, restores the saved check state of each direct child through the owner's
 * CheckStateManager. Collapsing does nothing.
 */
class TreeExpansionHandler implements ITreeViewerListener {
    final ConnectionTree owner;

    TreeExpansionHandler(ConnectionTree owner) {
        this.owner = owner;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {}

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        for(TreeNode child : (Collection<TreeNode>) ((TreeNode) event.getElement()).getChildren()) {
            owner.checkStateManager.restoreState(child);
        }
    }
}
