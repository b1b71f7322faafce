/*
 * Drives the connections tree against a live server started by MongoStandIn. One test opens a
 * connection through the main window and walks the rendered SWT tree down to an index list. The
 * other builds the node model directly over a ConnectionSession and asks the label provider for
 * icons and texts. Both tests point the t3.home property at a JUnit temporary folder first, and
 * share one server that is started before them and closed after them. Rows are expanded by firing
 * SWT.Expand, and the index count is awaited by pumping the display event loop because it arrives
 * after the row is first shown.
 */
package t3.utils.connectiontree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.dataman.gui.MainWindow;
import t3.stubs.MongoStandIn;
import t3.utils.SettingsStore;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;
import utils.connman.ConnectionSession;
import utils.connman.ConnectionSettings;

class OpenConnectionsTreeTest {
    /**
     * Shared by both tests: startMongo sets it and stopMongo closes it, so no test may close it
     * itself.
     */
    private static MongoStandIn mongo;

    @BeforeAll
    static void startMongo() throws Exception {
        mongo = MongoStandIn.start(0);
    }

    @AfterAll
    static void stopMongo() {
        mongo.close();
    }

    @Test
    void openedConnectionShowsDatabasesCollectionsAndIndexesFromTheServer(@TempDir Path home) {
        // Points t3.home at this test's temporary folder before MainWindow is built, and the
        // features.settings file saved next is written into that folder.
        System.setProperty("t3.home", home.toString());
        // Turns the READ_ONLY_LOCK feature on for this test only; the second test gets its own
        // folder without this file, so the feature is off there.
        SettingsStore.instance().save(home.resolve("features.settings"), new HashMap<>(Map.of("READ_ONLY_LOCK", true)));
        Display display = Display.getDefault();
        MainWindow window = new MainWindow(display);
        try {
            ConnectionSettings settings = mongo.settings("local");
            // Read-only together with the lock feature gives the lock icon on the connection row
            // asserted below.
            settings.readOnly = true;
            OpenConnectionsTree.getInstance().open(settings);
            // The tree is the first child of the connections pane, and the opened connection is
            // its first row.
            TreeItem connection = ((Tree) window.getConnectionsPane().getChildren()[0]).getItem(0);
            assertEquals("local", connection.getText());
            assertSame(ImageFactory.get(ImageKind.OpenConnectionsTreeConnectionLock), connection.getImage());

            // Database rows are read from the connection row without expanding it, while the
            // database row is expanded before its collections are looked up by text.
            TreeItem orders = child(expand(child(connection, "shop")), "orders");
            assertSame(ImageFactory.get(ImageKind.OpenConnectionsTreeCollection), orders.getImage());
            // The first child of an expanded collection row is the indexes row, which shows the
            // "(...)" placeholder until the count has been loaded.
            TreeItem indexes = expand(orders).getItem(0);
            assertEquals("Indexes (...)", indexes.getText());
            // Pumps the SWT event loop for up to ten seconds until the label reports three
            // indexes; sleep waits for the next event when none is pending, and if time runs out
            // the next assertion fails.
            long end = System.currentTimeMillis() + 10_000;
            while (!indexes.getText().equals("Indexes (3)") && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            // Index names follow the server's key-pattern naming, so customerId ascending plus
            // total descending reads customerId_1_total_-1.
            assertEquals("[_id_, status_1, customerId_1_total_-1]",
                    Arrays.toString(Arrays.stream(expand(indexes).getItems()).map(TreeItem::getText).toArray()));
        } finally {
            // Disposing the shell in finally closes the main window even when an assertion fails,
            // so it does not outlive the test.
            window.getShell().dispose();
        }
    }

    @Test
    void serverDescriptionsChooseTheNodeAndIcon(@TempDir Path home) {
        System.setProperty("t3.home", home.toString());
        ConnectionSettings settings = mongo.settings("local");
        settings.readOnly = true;
        // SWT images need a device, so the default display is created before the label provider
        // hands out icons.
        Display.getDefault();
        // try-with-resources closes the session at the end of the test.
        try (ConnectionSession session = new ConnectionSession(settings)) {
            OpenConnectionNode root = new OpenConnectionNode(session);
            ConnectionTreeLabelProvider labels = new ConnectionTreeLabelProvider();
            // Read-only shows the lock only while the feature is on (no features.settings: off).
            assertSame(ImageFactory.get(ImageKind.OpenConnectionsTreeConnection), labels.getImage(root));

            // The first database node gets three hand-made entries shaped like listCollections
            // results, each with name, type and options.
            DatabaseNode db = (DatabaseNode) root.getChildren().get(0);
            db.add(new Document("name", "ts").append("type", "timeseries").append("options", new Document("clusteredIndex", true)));
            db.add(new Document("name", "clustered").append("type", "collection").append("options", new Document("clusteredIndex", true)));
            db.add(new Document("name", "v").append("type", "view"));
            // The added entries are taken from the end of the child list, so the test does not
            // depend on how many collections the database already holds.
            int n = db.getChildren().size();
            CollectionNode ts = (CollectionNode) db.getChildren().get(n - 3);
            assertSame(ImageFactory.get(ImageKind.OpenConnectionsTreeCollectionTimeSeries), labels.getImage(ts));
            // A collection node added by hand reports zero indexes instead of the "(...)"
            // placeholder seen in the first test.
            assertEquals("Indexes (0)", labels.getText(ts.getIndexes()));
            // The plain collection with clusteredIndex gets the clustered icon, while the
            // time-series entry with the same option got the time-series icon, so the type is
            // decided before the options.
            assertSame(ImageFactory.get(ImageKind.OpenConnectionsTreeCollectionClustered), labels.getImage(db.getChildren().get(n - 2)));
            ViewNode view = (ViewNode) db.getChildren().get(n - 1);
            assertEquals("v (on: " + settings.host + ")", labels.getText(view));
            assertSame(ImageFactory.get(ImageKind.OpenConnectionsTreeView), labels.getImage(view));
        }
    }

    /**
     * Returns the first direct child row whose text matches exactly, and throws
     * NoSuchElementException when none does.
     */
    private static TreeItem child(TreeItem parent, String text) {
        return Arrays.stream(parent.getItems()).filter(i -> i.getText().equals(text)).findFirst().orElseThrow();
    }

    /**
     * Expands the row as a click on its expander does.
     */
    private static TreeItem expand(TreeItem item) {
        // The tree's expand listeners fill in the children only on SWT.Expand, and setExpanded
        // alone sends no such event, so the event goes first with the row as its item.
        Event event = new Event();
        event.item = item;
        item.getParent().notifyListeners(SWT.Expand, event);
        item.setExpanded(true);
        return item;
    }
}
