/*
 * Shows the documents a subclass's query finds in one collection as a three-column tree of key,
 * value and type. setConnection and createResultsViewer must run before reload, which uses both
 * the connection and the viewer. reload builds the query on the calling thread, and if find throws
 * it reports "Invalid query" without starting a task. Otherwise a TaskManager thread reads the
 * cursor and turns each document into a field tree with toField. It then hands the list back
 * through asyncExec, which shows it and clears taskId. taskId is shared between reload, that
 * callback and cancelCurrentOperation.
 */
package t3.utils.docsview;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.dataman.gui.TabManager;
import t3.utils.QueryResultInfo;
import t3.utils.ViewOptions;
import t3.utils.document.ArrayField;
import t3.utils.document.ContainerNode;
import t3.utils.document.DocumentField;
import t3.utils.document.FieldType;
import t3.utils.layout.GridLayoutBuilder;
import t3.utils.layout.GridLayoutSpec;
import t3.utils.querybookmarks.CollectionTabContext;
import utils.connman.ConnectionHandle;

/**
 * A view of the documents a query finds in one collection, shown as fields (key, value, type).
 * reload builds the query of the subclass on the UI thread and runs it as a task; its results and
 * their info arrive on the UI thread.
 */
public abstract class DocumentsViewBase extends Composite {
    protected TabManager tabManager;
    protected ViewOptions viewSettings;
    protected BackgroundOp backgroundOp;
    protected TaskManager taskManager = new TaskManager();
    private ConnectionHandle connection;
    private TreeViewer viewer;
    /**
     * The id of the running load, or null when none runs. It is volatile because the submitting
     * thread and the UI-thread callback both write it.
     */
    private volatile UUID taskId;

    protected DocumentsViewBase(Composite parent, int style, CollectionTabContext context, ViewOptions viewOptions) {
        super(parent, style);
        this.viewSettings = viewOptions;
        setLayout(GridLayoutSpec.newLayout().toLayout());
    }

    public void setConnection(ConnectionHandle connection) {
        this.connection = connection;
    }

    public ConnectionHandle getSourceNode() {
        return connection;
    }

    public abstract String getDatabase();

    public abstract String getCollection();

    /**
     * The query to run on the collection.
     */
    protected abstract FindIterable<Document> find(MongoCollection<Document> collection);

    protected void createResultsViewer() {
        // The content provider expects the viewer input to be the List of DocumentField that
        // reload builds.
        viewer = new TreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
        viewer.getTree().setLayoutData(GridLayoutBuilder.newData().grab(true, true).toData());
        viewer.getTree().setHeaderVisible(true);
        for (String title : new String[]{"Key", "Value", "Type"}) {
            TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
            column.getColumn().setText(title);
            column.getColumn().setWidth(200);
        }
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return ((List) input).toArray();
            }

            @Override
            public Object[] getChildren(Object parent) {
                return ((DocumentField) parent).getChildren().toArray();
            }

            @Override
            public Object getParent(Object element) {
                return ((DocumentField) element).getParent();
            }

            @Override
            public boolean hasChildren(Object element) {
                // Counting children rather than checking the type means an empty object or array
                // shows no expander.
                return ((DocumentField) element).getChildCount() > 0;
            }
        });
        viewer.setLabelProvider(new DocumentLabelProvider());
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    public void reload() {
        MongoCollection<Document> collection = connection.getDatabase(getDatabase()).getCollection(getCollection());
        FindIterable<Document> query;
        try {
            // find runs here, not in the task, so a query that throws a RuntimeException is
            // reported at once and no thread starts.
            query = find(collection);
        } catch (RuntimeException e) {
            onResultInfo(new QueryResultInfo(getDatabase() + "." + getCollection(), "Invalid query: " + e.getMessage()), false);
            return;
        }
        // The time includes starting the thread and reading every document. A load of 12 documents
        // taking 40 ms gives "12 documents in 40 ms".
        long start = System.currentTimeMillis();
        taskId = taskManager.submit(() -> {
            List<DocumentField> documents = new ArrayList<>();
            // Iterating the FindIterable is what sends the query, so the query runs on the task
            // thread.
            for (Document document : query) {
                // Each document is named by its position, the list size before adding it, so the
                // first is "0" and the second "1".
                documents.add(toField(String.valueOf(documents.size()), document));
            }
            String subtitle = documents.size() + " documents in " + (System.currentTimeMillis() - start) + " ms";
            // SWT widgets may be touched only on the UI thread, so the result is posted there.
            getDisplay().asyncExec(() -> {
                // The view may have been closed while the task ran, and a disposed viewer must not
                // be given input.
                if (!isDisposed()) {
                    taskId = null;
                    viewer.setInput(documents);
                    onResultInfo(new QueryResultInfo(getDatabase() + "." + getCollection(), subtitle), false);
                }
            });
        });
    }

    protected void cancelCurrentOperation() {
        if (taskId != null) {
            taskManager.cancel(taskId);
            // TaskManager.cancel interrupts the task's thread and forgets its id; onTaskCancelled
            // then clears taskId.
            onTaskCancelled();
        }
    }

    public UUID getTaskId() {
        return taskId;
    }

    protected void onTaskCancelled() {
        taskId = null;
    }

    /**
     * An empty hook for subclasses; this class always passes false for showTabs.
     */
    public void onResultInfo(QueryResultInfo info, boolean showTabs) {
    }

    /**
     * A BSON value as a field: documents become objects, lists arrays.
     */
    public static DocumentField toField(String name, Object value) {
        // A Document is a Map, so nested documents become objects whose children are named by
        // their keys. For {"a": 1, "t": ["x", "y"]}, this gives field a of type NUMBER_INT and an
        // array t whose elements addElement renames from "" to "0" and "1".
        if (value instanceof Map) {
            ContainerNode node = new ContainerNode(name);
            ((Map<String, Object>) value).forEach((k, v) -> node.addChild(toField(k, v)));
            return node;
        }
        if (value instanceof List) {
            ArrayField array = new ArrayField(name);
            ((List) value).forEach(v -> array.addElement(toField("", v)));
            return array;
        }
        return new DocumentField(name, typeOf(value), value);
    }

    /**
     * Null maps to NULL. Each listed Java type has its own field type, and any other value becomes
     * UNKNOWN.
     */
    private static FieldType typeOf(Object value) {
        if (value == null) return FieldType.NULL;
        if (value instanceof String) return FieldType.STRING;
        if (value instanceof Integer) return FieldType.NUMBER_INT;
        if (value instanceof Long) return FieldType.NUMBER_LONG;
        if (value instanceof Double) return FieldType.NUMBER;
        if (value instanceof Decimal128) return FieldType.NUMBER_DECIMAL;
        if (value instanceof Boolean) return FieldType.BOOLEAN;
        if (value instanceof Date) return FieldType.DATE;
        if (value instanceof ObjectId) return FieldType.OBJECT_ID;
        return FieldType.UNKNOWN;
    }

    /**
     * An operation that runs for the view in the background, known by its id.
     */
    public interface BackgroundOp {
        UUID getOperationId();
    }
}
