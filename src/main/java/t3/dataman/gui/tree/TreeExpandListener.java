package t3.dataman.gui.tree;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * Forwards expand events to the owner. Collapse events are ignored, so nothing is removed on
 * collapse.
 */
class TreeExpandListener implements ITreeViewerListener {
    final TableNode owner;

    TreeExpandListener(TableNode owner) {
        this.owner = owner;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
        // No additional behavior needed on collapse
    }

    @Override
    public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
        owner.expand(treeExpansionEvent.getElement());
    }
}
