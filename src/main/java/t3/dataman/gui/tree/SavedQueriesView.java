package t3.dataman.gui.tree;

import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.tree.dnd.ContentRoot;
import app.tree.dnd.SavedQueryNode;
import app.tree.dnd.TreeNode;
import t3.dataman.gui.bookmarks.BookmarkItem;
import t3.utils.swt.UiThread;
import t3.utils.tabs.model.base.TabMode;

/**
 * The folder tree of the saved queries with the time each was modified. The selected query is
 * loaded and handed to the opener, with whether it goes to a new tab: on a double click, and from
 * the buttons of the dialog holding the view.
 */
public class SavedQueriesView {
    final FolderTreePanel panel;
    private final BiConsumer<BookmarkItem, Boolean> opener;

    SavedQueriesView(Composite parent, BiConsumer<BookmarkItem, Boolean> opener) {
        this.opener = opener;
        panel = new FolderTreePanel(parent, TabMode.OPEN_QUERY);
        TreeViewerColumn modified = new TreeViewerColumn(panel.treeViewer, SWT.NONE);
        ((TreeColumnLayout) panel.tree.getParent().getLayout()).setColumnData(modified.getColumn(), new ColumnPixelData(150));
        modified.setLabelProvider(new QueryLabelProvider(this));
        panel.refresh();
        // The new column rebuilds the tree's rows, which drops the expansion the panel restored.
        panel.contentProvider.restoreExpandedState();
        panel.tree.addMouseListener(new NodeDoubleClickAdapter(this));
    }

    void openSelected() {
        openItem(false);
    }

    /**
     * True when the one selected node is a folder or a content root.
     */
    boolean isFolderSelected() {
        TreeNode node = getSelectedElement();
        return node instanceof ContentRoot || node != null && node.isFolder();
    }

    /**
     * @return the selected saved queries, without folders
     */
    List<SavedQueryNode> getSelectedNodes() {
        return panel.treeViewer.getStructuredSelection().stream().filter(SavedQueryNode.class::isInstance)
                .map(SavedQueryNode.class::cast).filter(n -> !n.isFolder()).toList();
    }

    TreeNode getSelectedElement() {
        return panel.getSelectedFolder();
    }

    void selectNode(TreeNode node) {
        panel.treeViewer.setSelection(new StructuredSelection(node), true);
    }

    FolderTreeViewer getViewer() {
        return (FolderTreeViewer) panel.treeViewer;
    }

    /**
     * Opens the loaded query in the current tab.
     */
    void openItem(BookmarkItem query) {
        opener.accept(query, false);
    }

    /**
     * Loads the first selected query and opens it, in a new tab when newTab.
     */
    void openItem(boolean newTab) {
        getSelectedNodes().stream().findFirst()
                .ifPresent(n -> n.loadItem().thenAccept(query -> UiThread.asyncExec(() -> opener.accept(query, newTab))));
    }
}
