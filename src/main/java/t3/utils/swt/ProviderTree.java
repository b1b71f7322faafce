package t3.utils.swt;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

import app.tree.dnd.TreeNode;
import t3.sharing.ConnectionType;
import t3.sharing.access.tree.TreeProvider;

/**
 * The base of the copy trees: a tree viewer of a provider's nodes, with a name column and an
 * option column. Subclasses choose the tree, viewer, columns and option labels, and the binder
 * that fills the viewer.
 */
public abstract class ProviderTree extends Composite {
    public final TreeProvider rootProvider;
    protected final ConnectionType connectionType;
    protected Tree tree;
    /** The control whose check boxes the rows show: the tree. */
    public Control checkBox;

    protected ProviderTree(Composite parent, TreeProvider rootProvider, ConnectionType connectionType) {
        super(parent, SWT.NONE);
        this.rootProvider = rootProvider;
        this.connectionType = connectionType;
        setLayout(GridLayoutFactory.fillDefaults().create());
        createControl();
    }

    /**
     * @return the composite of the tree, which the binder fills
     */
    protected Composite createControl() {
        Composite holder = new Composite(this, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(holder);
        TreeColumnLayout layout = createColumnLayout();
        holder.setLayout(layout);
        tree = createTree(holder);
        checkBox = tree;
        TreeViewer viewer = createViewer(tree);
        addNameColumn(viewer, layout);
        addOptionColumn(viewer, layout);
        createContentBinder(viewer).bind(this::onNodeLoaded);
        return holder;
    }

    protected TreeColumnLayout createColumnLayout() {
        return new TreeColumnLayout();
    }

    protected Tree createTree(Composite parent) {
        return new Tree(parent, SWT.BORDER | SWT.FULL_SELECTION);
    }

    protected TreeViewer createViewer(Tree tree) {
        return new TreeViewer(tree);
    }

    /**
     * A tree without check boxes counts every row as checked.
     */
    public boolean isChecked(Object element) {
        return true;
    }

    /**
     * Called as each node appears in the viewer; nothing by default.
     */
    protected void onNodeLoaded(TreeNode node) {
    }

    protected TreeViewerColumn addNameColumn(TreeViewer viewer, TreeColumnLayout layout) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        layout.setColumnData(column.getColumn(), new ColumnWeightData(60));
        column.setLabelProvider(ColumnLabelProvider.createTextProvider(e -> ((TreeNode) e).getName()));
        return column;
    }

    protected TreeViewerColumn addOptionColumn(TreeViewer viewer, TreeColumnLayout layout) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        layout.setColumnData(column.getColumn(), new ColumnWeightData(40));
        column.setLabelProvider(createLabelProvider());
        return column;
    }

    protected abstract LabelProvider createLabelProvider();

    protected abstract ContentBinder createContentBinder(TreeViewer viewer);
}
