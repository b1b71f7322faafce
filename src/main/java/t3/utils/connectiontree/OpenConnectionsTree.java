package t3.utils.connectiontree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import com.mongodb.MongoException;
import com.mongodb.client.MongoCollection;

import t3.utils.querybookmarks.CollectionViewer;
import utils.connman.ConnectionSession;
import utils.connman.ConnectionSettings;

/**
 * The Connections sidebar: one tree row per opened connection with its databases, collections,
 * views and indexes. The indexes of a collection are read from the server in the background
 * each time the collection is expanded; a double click opens the collection in a tab.
 */
public class OpenConnectionsTree {
	private static OpenConnectionsTree instance;

	final TreeViewer viewer;
	private final List<OpenConnectionNode> roots = new ArrayList<>();
	private final Set<IndexesFolderNode> loading = new HashSet<>();

	public OpenConnectionsTree(Composite parent) {
		instance = this;
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return roots.toArray();
			}

			@Override
			public Object[] getChildren(Object element) {
				return ((TreeNode) element).getChildren().toArray();
			}

			@Override
			public Object getParent(Object element) {
				return ((TreeNode) element).getOwner();
			}

			@Override
			public boolean hasChildren(Object element) {
				return ((TreeNode) element).isExpandable();
			}
		});
		viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new ConnectionTreeLabelProvider()));
		viewer.addTreeListener(new ITreeViewerListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				if (event.getElement() instanceof CollectionNode collection) {
					loadIndexes(collection.getIndexes());
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		viewer.addDoubleClickListener(e -> {
			if (((IStructuredSelection) e.getSelection()).getFirstElement() instanceof CollectionNode collection) {
				CollectionViewer.open(collection.getConnectionSession(), collection.getDatabaseName(), collection.getName());
			}
		});
		// Collections are dragged onto a data masking unit to make them its target.
		viewer.addDragSupport(DND.DROP_COPY, new Transfer[] {LocalSelectionTransfer.getTransfer()}, new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
			}
		});
		viewer.setInput(roots);
		viewer.getControl().addDisposeListener(e -> roots.forEach(r -> r.getConnectionSession().close()));
	}

	public static OpenConnectionsTree getInstance() {
		return instance;
	}

	public List<ConnectionSession> getSessions() {
		return roots.stream().map(OpenConnectionNode::getConnectionSession).toList();
	}

	/**
	 * @return the selected row; null when none is selected
	 */
	public TreeNode getSelectedNode() {
		return (TreeNode) viewer.getStructuredSelection().getFirstElement();
	}

	/**
	 * @return the collection selected in the tree, null when the selection is no collection
	 */
	public MongoCollection<Document> getSelectedCollection() {
		return getSelectedNode() instanceof CollectionNode c ? c.getConnectionSession().getCollection(c.getDatabaseName(), c.getName()) : null;
	}

	/**
	 * @return the rows of the opened connections
	 */
	public List<OpenConnectionNode> getOpenConnections() {
		return roots;
	}

	/**
	 * Opens the connection and adds its row, expanded to its databases. A server that cannot be
	 * reached or read is reported and nothing is added.
	 */
	public OpenConnectionNode open(ConnectionSettings settings) {
		ConnectionSession session = null;
		try {
			session = new ConnectionSession(settings);
			OpenConnectionNode root = new OpenConnectionNode(session);
			roots.add(root);
			viewer.refresh();
			viewer.setExpandedState(root, true);
			return root;
		} catch (MongoException | IllegalArgumentException e) {
			// A malformed host or credentials fail already when the driver is created.
			if (session != null) {
				session.close();
			}
			MessageDialog.openError(viewer.getControl().getShell(), "Connections", "Cannot open " + settings.name + ": " + e.getMessage());
			return null;
		}
	}

	private void loadIndexes(IndexesFolderNode folder) {
		// One load at a time per folder, so that two loads never list its indexes twice.
		if (!loading.add(folder)) {
			return;
		}
		Control control = viewer.getControl();
		CompletableFuture.runAsync(folder::load).whenComplete((done, error) -> {
			if (error != null) {
				Logger.error(error, "Cannot list the indexes of {}", folder.getCollectionNode().getName());
			}
			control.getDisplay().asyncExec(() -> {
				loading.remove(folder);
				if (!control.isDisposed()) {
					viewer.refresh(folder);
				}
			});
		});
	}
}
