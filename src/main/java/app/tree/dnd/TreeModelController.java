package app.tree.dnd;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.dataman.gui.providers.ContentProviders.TreeDropAwareProvider;
import t3.model.TreeEntrySource;
import t3.model.tree.node.DefaultRoot;
import sharing.access.ui.ManageAccessDialog;
import t3.sharing.ConnectionType;
import t3.sharing.service.SharingService;

/**
 * The Resources tree of the main window: per content root its MongoDB connections, SQL
 * connections, saved queries and tasks (a task's description is its tooltip, and a double click
 * opens it). Nodes are dragged as text, the ids of the selected nodes joined by "_" after the
 * tree's prefix, and dropped with TreeDropHandler, which moves, copies or reorders them.
 * After the user's own root come the roots of the folders shared with the signed-in account, whose
 * context menu manages their access.
 */
public class TreeModelController {
    final TreeViewer treeViewer;
    /** Starts the drag data; it holds no "_", which joins the ids. */
    final String prefix = "resources";
    private final List<ContentRoot> roots = new ArrayList<>(List.of(new DefaultRoot()));

    public TreeModelController(Composite parent) {
        treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
        treeViewer.setContentProvider(new FilteredTreeContentProvider(MainWindow.getInstance(), treeViewer, null));
        treeViewer.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return ((TreeNode) element).getName();
            }

            @Override
            public String getToolTipText(Object element) {
                return element instanceof TaskNode ? ((TaskNode) element).getTaskItem().getDescription() : null;
            }
        });
        ColumnViewerToolTipSupport.enableFor(treeViewer);
        // A task opens in its tab on a double click.
        treeViewer.addDoubleClickListener(e -> {
            if (treeViewer.getStructuredSelection().getFirstElement() instanceof TaskNode task) {
                task.getTaskItem().open();
            }
        });
        int operations = DND.DROP_MOVE | DND.DROP_COPY;
        Transfer[] transfers = {TextTransfer.getInstance()};
        treeViewer.addDragSupport(operations, transfers, new DragSourceAdapter() {
            @Override
            public void dragSetData(DragSourceEvent event) {
                event.data = dragData();
            }
        });
        treeViewer.addDropSupport(operations, transfers, new TreeDropHandler(this, treeViewer));
        loadSharedRoots();
        treeViewer.setInput(roots);
        // Connections, saved queries, tasks and shared folders are also saved from elsewhere in the
        // window, so the tree reads them again when the user comes back to it.
        treeViewer.getTree().addListener(SWT.FocusIn, e -> reload());
        Menu menu = new Menu(treeViewer.getTree());
        MenuItem access = new MenuItem(menu, SWT.PUSH);
        access.setText("Manage access...");
        access.addListener(SWT.Selection, e -> new ManageAccessDialog(
                ((TeamSharingFolderNode) treeViewer.getStructuredSelection().getFirstElement()).getFolder()).open());
        menu.addListener(SWT.Show, e -> access.setEnabled(treeViewer.getStructuredSelection().getFirstElement() instanceof TeamSharingFolderNode));
        treeViewer.getTree().setMenu(menu);
        treeViewer.expandToLevel(2);
    }

    /**
     * Reads the shared folders again and shows the tree anew.
     */
    public void reload() {
        loadSharedRoots();
        treeViewer.refresh();
    }

    /**
     * Replaces the roots of the shared folders by those the sharing service lists now.
     */
    void loadSharedRoots() {
        roots.removeIf(TeamSharingFolderNode.class::isInstance);
        SharingService.INSTANCE.getSharedFolders().forEach(folder -> {
            TeamSharingFolderNode root = new TeamSharingFolderNode(folder, ConnectionType.MONGODB_CONNECTION);
            root.reload();
            roots.add(root);
        });
    }

    /**
     * @return the drag data of the selected nodes: the prefix, then "_" and the id of each
     */
    String dragData() {
        StringBuilder data = new StringBuilder(prefix);
        for (Object node : treeViewer.getStructuredSelection().toList()) {
            String id = idOf((TreeNode) node);
            if (id != null) {
                data.append('_').append(id);
            }
        }
        return data.toString();
    }

    /**
     * @return the id of the node's item, null for a node that stands for no item
     */
    String idOf(TreeNode node) {
        return node instanceof ResourceNode ? ((ResourceNode) node).getIdString() : null;
    }

    /**
     * Shows the tree after a drop moved or copied items, with the items the dragged ones became
     * selected.
     */
    void applyDropResults(TreeDropAwareProvider results, boolean copy, List<UUID> dragged) {
        treeViewer.refresh();
        if (results != null) {
            results.setSelection(dragged);
        }
    }

    /**
     * @return the folder of saved queries the content root stands for
     */
    static TreeEntrySource entrySourceOf(ContentRoot root) {
        return ItemUtils.toItem(root.getId());
    }
}
