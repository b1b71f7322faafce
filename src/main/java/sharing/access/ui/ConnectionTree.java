/*
 * Shows a checkbox tree of the nodes from a TreeContentProvider for one connection type, with a
 * Select all / Deselect all toolbar above it and, for some types, the per-node copy option column
 * from AbstractCopyTree. Checks made in the viewer, nodes reported as loaded and the toolbar
 * buttons all change check state through the one shared CheckStateManager. A background thread
 * walks every node once to refresh its check state. getSelectedCopyOptions then reads the checked
 * SWT items on the UI thread and pairs each checked non-root node with its stored copy option.
 */
package sharing.access.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.dataman.gui.checks.CheckStateManager;
import t3.sharing.ConnectionType;
import app.tree.dnd.TreeNode;
import t3.utils.NamedThread;
import t3.utils.gui.CheckboxTree;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;
import t3.utils.swt.ContentBinder;
import t3.utils.swt.GridLayoutBuilder;
import t3.utils.swt.LabelProvider;
import t3.utils.swt.RowLayoutBuilder;
import t3.utils.swt.UiThread;
import t3.utils.swt.Widgets;

/**
 * Checkbox tree widget for selecting connections to be shared among team members, with a copy
 * option per node.
 */
public class ConnectionTree extends AbstractCopyTree {
    /**
     * Assigned only in createViewer and has no initializer; the constructor body reads it right
     * after super(...), so the viewer must exist by then.
     */
    private CheckboxTreeViewer checkboxViewer;
    final CheckStateManager checkStateManager;
    protected ToolItem selectAllItem;
    protected ToolItem deselectAllItem;
    /**
     * Refilled by every getSelectedCopyOptions call, which returns this same map instance each
     * time.
     */
    public Map selectedCopyOptions = new HashMap<>();

    public ConnectionTree(Composite parent, ConnectionType type) {
        super(parent, type, new TreeContentProvider(type));
        // Clicks on checkboxes, onNodeLoaded, node expansion and the toolbar listeners all go
        // through this manager, so it holds the tree's check state.
        checkStateManager = new CheckStateManager(checkboxViewer);
        checkboxViewer.addTreeListener(new TreeExpansionHandler(this));
        checkboxViewer.addCheckStateListener(event -> checkStateManager.setChecked((TreeNode) event.getElement(), event.getChecked()));
        // Runs off the UI thread. pop takes from the head and addAll appends to the tail, so nodes
        // are refreshed in breadth-first order. For example, roots A and B, where A has children
        // a1 and a2, are refreshed as A, B, a1, a2.
        new NamedThread(() -> {
            Deque queue = new ArrayDeque<>(rootProvider.getRoots());
            while(!queue.isEmpty()) {
                TreeNode node = (TreeNode) queue.pop();
                if(!node.getChildren().isEmpty()) queue.addAll(node.getChildren());
                checkStateManager.refresh(node, false);
            }
        }, "Rtree").start();
        setLayoutDeferred(true);
    }

    @Override
    protected TreeColumnLayout createColumnLayout() {
        // Uses the layout that narrows the first column on macOS.
        return new MacTreeColumnLayout();
    }

    @Override
    protected TreeViewer createViewer(Tree tree) {
        // Kept as a CheckboxTreeViewer as well as returned, so isChecked and the check listeners
        // can use the checkbox API.
        checkboxViewer = new CheckboxTree(tree);
        return checkboxViewer;
    }

    @Override
    public boolean isChecked(Object o) {
        return checkboxViewer.getChecked(o);
    }

    @Override
    protected void onNodeLoaded(TreeNode o) {
        // Every node reported as loaded starts out checked.
        checkStateManager.setChecked(o, true);
    }

    @Override
    protected Composite createControl() {
        // The toolbar is created before the tree, so it comes first among this composite's
        // children.
        createToolbar(this);
        return super.createControl();
    }

    @Override
    protected Tree createTree(Composite parent) {
        // Grabs space in both directions so the tree fills what the toolbar leaves.
        Tree tree = (Tree) Widgets.CHECK_TREE.create(parent);
        tree.setLayoutData(GridLayoutBuilder.create().grab(true, true).build());
        return tree;
    }

    @Override
    protected LabelProvider createLabelProvider() {
        return new CheckableStyledLabelProvider(this, connectionType);
    }

    @Override
    protected ContentBinder createContentBinder(TreeViewer viewer) {
        return new TreeBinder(this, viewer);
    }

    private void createToolbar(Composite parent) {
        ToolBar toolbar = (ToolBar) Widgets.TOOLBAR.create(parent);
        toolbar.setLayoutData(GridLayoutBuilder.create().grab(true, false).build());
        toolbar.setLayout(RowLayoutBuilder.create().build());

        selectAllItem = new ToolItem(toolbar, SWT.PUSH);
        selectAllItem.setText("Select all");
        selectAllItem.setImage(ImageFactory.get(ImageKind.SelectAll));
        selectAllItem.addSelectionListener(new SelectAllListener(this));

        deselectAllItem = new ToolItem(toolbar, SWT.PUSH);
        deselectAllItem.setText("Deselect all");
        deselectAllItem.setImage(ImageFactory.get(ImageKind.DeselectAll));
        deselectAllItem.addSelectionListener(new DeselectAllListener(this));
    }

    @Override
    protected TreeViewerColumn addNameColumn(TreeViewer viewer, TreeColumnLayout layout) {
        TreeViewerColumn column = super.addNameColumn(viewer, layout);
        column.getColumn().setText("Name");
        return column;
    }

    @Override
    protected TreeViewerColumn addOptionColumn(TreeViewer viewer, TreeColumnLayout layout) {
        TreeViewerColumn column = null;
        // Only MongoDB and SQL trees ("Copy Operation") and TASK trees ("Connection mapping") get
        // an option column. For any other type no column is added and null is returned.
        if(connectionType == ConnectionType.MONGODB_CONNECTION || connectionType == ConnectionType.SQL_CONNECTION) {
            column = super.addOptionColumn(viewer, layout);
            column.getColumn().setText("Copy Operation");
        } else if(connectionType == ConnectionType.TASK) {
            column = super.addOptionColumn(viewer, layout);
            column.getColumn().setText("Connection mapping");
        }
        return column;
    }

    public Map getSelectedCopyOptions() {
        // Cleared first so entries from an earlier call do not remain. runSync waits for the UI
        // thread to finish the walk, so the map is complete when it is returned.
        selectedCopyOptions.clear();
        UiThread.runSync(() -> {
            if(tree != null) {
                TreeItem[] topLevelItems = tree.getItems();
                for(TreeItem item : topLevelItems) {
                    collectCopyOptions(item);
                }
            }
        });
        return selectedCopyOptions;
    }

    /**
     * Depth-first walk over SWT items. Children are visited even when their parent item is
     * unchecked. Root nodes, which have no parent, are never recorded.
     */
    private void collectCopyOptions(TreeItem item) {
        if(item.getChecked()) {
            Object data = item.getData();
            if(data instanceof TreeNode) {
                TreeNode node = (TreeNode) data;
                if(node.getParent() != null) {
                    // Reads copyOptions directly instead of calling resolveCopyOption. A checked
                    // node that was never edited or resolved is therefore recorded as DO_NOT_COPY,
                    // not with its parent's option.
                    selectedCopyOptions.put(node, copyOptions.getOrDefault(node, CredentialCopyMode.DO_NOT_COPY));
                }
            }
        }
        TreeItem[] children = item.getItems();
        for(TreeItem child : children) {
            collectCopyOptions(child);
        }
    }
}
