package t3.dataman.gui.tree;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

import app.tree.dnd.TeamSharingFolderNode;
import app.tree.dnd.TreeNode;

/**
 * The expansion store of a tree of saved queries: each node the user expands or collapses is
 * recorded, heard through a {@link TreeExpandListener} on the viewer.
 */
public class SavedQueryExpansionStore extends ExpansionStore {

    public SavedQueryExpansionStore(TreeViewer viewer, List<? extends TreeNode> roots, String tabName) {
        super(viewer, roots, tabName);
    }

    void expand(Object element) {
        addExpansion((TreeNode) element);
    }

    @Override
    public void bindViewer() {
        viewer.addTreeListener(new TreeExpandListener(this));
    }

    @Override
    public void onNodeChanged(TeamSharingFolderNode node, String id) {
        resolvePendingShared(node, id);
    }
}
