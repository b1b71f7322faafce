/*
 * A collection tab builds its query from the editor's text fields and spinners and from the shared
 * find options, then passes the documents it shows to its QueryHub. The constructor creates the
 * info bar, the editor and the results viewer in that order, and closes the hub when the widget is
 * disposed. The bookmark methods save the editor's contents as a BookmarkEntry or load one back,
 * and record that entry as the hub's data.
 */
package t3.utils.querybookmarks;

import com.google.common.base.Strings;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.internal.client.model.FindOptions;

import java.util.List;
import java.util.Optional;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.TabManager;
import t3.dataman.gui.bookmarks.BookmarkItem;
import t3.dataman.gui.tree.QueryTreeDialog;
import t3.dataman.gui.tree.SaveQueryDialog;
import t3.utils.QueryResultInfo;
import utils.connman.ConnectionHandle;

/**
 * A collection tab: the info bar, the query editor and the documents the query finds. The find
 * options of the info bar apply to every later run.
 */
public class CollectionViewer extends CollectionViewerBase {
    private final String database;
    private final String collection;
    /**
     * The same object goes to the info bar and is read by find, so changes made there apply to the
     * next run.
     */
    private final FindOptions findOptions = new FindOptions();
    final QueryHub query = new QueryHub();
    final QueryEditor editor;

    public CollectionViewer(Composite parent, CollectionTabContext context, ConnectionHandle connection, String database, String collection) {
        super(parent, SWT.NONE, context, connection, null);
        this.database = database;
        this.collection = collection;
        createInfoBar(this, Optional.of(findOptions));
        editor = new QueryEditor(this, this, viewSettings.getPageSize());
        createResultsViewer();
        addDisposeListener(e -> query.closeAndNotify());
    }

    /**
     * Opens the collection in a new tab of the main window and runs its query.
     */
    public static CollectionViewer open(ConnectionHandle connection, String database, String collection) {
        // Each opened collection gets its own TabManager over the main window's tab folder.
        TabManager tabs = new TabManager(MainWindow.getInstance().getTabFolder());
        CollectionViewer view = new CollectionViewer(tabs.getFolder(), new CollectionTabContext(tabs, database + "." + collection),
                connection, database, collection);
        tabs.register(collection, view);
        view.reload();
        return view;
    }

    @Override
    public String getDatabase() {
        return database;
    }

    @Override
    public String getCollection() {
        return collection;
    }

    public ObservableQuery getQuery() {
        return query;
    }

    public FindOptions getFindOptions() {
        return findOptions;
    }

    @Override
    protected FindIterable<Document> find(MongoCollection<Document> collection) {
        // Blank fields give empty documents, so an empty editor finds every document with no
        // projection or sort; the spinner values go straight to skip and limit, where a limit of 0
        // means no limit in MongoDB.
        FindIterable<Document> find = collection.find(parse(editor.queryText.getText()))
                .projection(parse(editor.projectionText.getText())).sort(parse(editor.sortText.getText()))
                .skip(editor.skipSpinner.getSelection()).limit(editor.limitSpinner.getSelection());
        // allowDiskUse is set only when the options hold a value; otherwise the server's default
        // applies.
        if (findOptions.isAllowDiskUse() != null) {
            find.allowDiskUse(findOptions.isAllowDiskUse());
        }
        return find.collation(findOptions.getCollation());
    }

    private static Document parse(String json) {
        // The argument must not be null, since trim runs first; whitespace-only text such as "  "
        // gives {}.
        return Strings.isNullOrEmpty(json.trim()) ? new Document() : Document.parse(json);
    }

    @Override
    public void reload() {
        super.reload();
        editor.updateControls();
    }

    @Override
    public void onResultInfo(QueryResultInfo info, boolean showTabs) {
        super.onResultInfo(info, showTabs);
        // Results can still come in after the tab is closed, so the controls are touched only
        // while it exists.
        if (!isDisposed()) {
            editor.updateControls();
            // The viewer's input is the list of documents shown; with no input, nothing is passed
            // to the hub.
            if (getViewer().getInput() != null) {
                query.notifyResults((List) getViewer().getInput());
            }
        }
    }

    @Override
    protected void onTaskCancelled() {
        super.onTaskCancelled();
        editor.updateControls();
    }

    /**
     * Keeps the tab's query as a bookmark, under the name and in the folder picked in the save
     * dialog.
     */
    void bookmarkQuery() {
        // The entry is named database.collection by default, for example shop.orders, and nothing
        // is stored unless the dialog ends with OK.
        BookmarkEntry entry = new BookmarkEntry(editor.toDocument().toJson());
        entry.setName(database + "." + collection);
        if (new SaveQueryDialog(getShell(), entry, (BookmarkItem) query.getData()).open() == Window.OK) {
            BookmarkManager.getInstance().add(entry);
            query.setData(entry);
        }
    }

    /**
     * Opens a saved query picked in the open dialog: into this tab's editor, or a new tab of the
     * same collection, and runs it.
     */
    void openQuery() {
        new QueryTreeDialog(getShell(), (item, newTab) -> {
            // A new tab is opened on getSourceNode() with this tab's database and collection; the
            // picked entry is loaded into the chosen view's editor and made its hub data before
            // that view reloads.
            CollectionViewer view = newTab ? open(getSourceNode(), database, collection) : this;
            view.editor.load((BookmarkEntry) item);
            view.query.setData(item);
            view.reload();
        }).open();
    }
}
