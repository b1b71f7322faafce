package t3.dataman.gui.tree;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;

/**
 * The viewer of a folder tree panel's tree.
 */
class FolderTreeViewer extends TreeViewer {

    /**
     * @param panel the panel showing the tree
     */
    FolderTreeViewer(FolderTreePanel panel, Tree tree) {
        super(tree);
    }

    /**
     * @return the element of the tree's first item, null for an empty tree
     */
    Object getFirstElement() {
        return getTree().getItemCount() == 0 ? null : getTree().getItem(0).getData();
    }
}
