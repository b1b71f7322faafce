package t3.dataman.gui.mapping;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.sqlnosql.connection.DatabaseConnection;
import t3.stubs.MongoStandIn;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.tasks.registry.RunningTaskRegistry;
import utils.connman.SqlRegistry;

class ExportDialogTest {

    @Test
    void exportsTheSelectedCollectionAsMappedAndOpensTheOutput(@TempDir Path home) throws Exception {
        System.setProperty("t3.home", home.toString());
        String host = "jdbc:h2:file:" + home.resolve("h2");
        SqlRegistry.getInstance().save(DatabaseConnection.fromMap(UUID.randomUUID(), Map.of("name", "h2", "host", host, "databaseName", "db")));
        SqlRegistry.getInstance().save(DatabaseConnection.fromMap(UUID.randomUUID(),
            Map.of("name", "down", "host", "jdbc:h2:tcp://127.0.0.1:1", "databaseName", "db")));
        MainWindow window = new MainWindow(Display.getDefault());
        try (MongoStandIn mongo = MongoStandIn.start(0); MongoClient client = MongoClients.create(mongo.settings(null).getUri())) {
            // Ann has a subdocument, a scalar array and an array of documents; Bob has no address
            // and no pets, and one tag.
            client.getDatabase("shop").getCollection("people").insertMany(List.of(
                Document.parse("{name: 'Ann', age: 31, address: {city: 'Oslo'}, tags: ['a', 'b'], pets: [{kind: 'cat'}]}"),
                Document.parse("{name: 'Bob', age: 40, tags: ['c']}")));
            OpenConnectionsTree.getInstance().open(mongo.settings("local"));
            Tree tree = (Tree) window.getConnectionsPane().getChildren()[0];
            TreeItem shop = child(tree.getItem(0), "shop");
            Event expand = new Event();
            expand.item = shop;
            tree.notifyListeners(SWT.Expand, expand);
            tree.setSelection(child(shop, "people"));
            MainWindowDriver.click(window, "Export Collection to SQL...");
            ExportDialog dialog = MainWindowDriver.dialog(ExportDialog.class);
            // By default each subdocument and array gets its own table, named by its path under
            // people.
            assertEquals(List.of("people", "people.address", "people.tags", "people.pets"), Arrays.asList(dialog.tableList.getItems()));

            // Edit the tags mapping: its elements become columns of the people table.
            dialog.fieldList.select(4);
            // Runs inside the field mapping dialog's modal loop once Edit... opens it. A failure
            // is kept for the test thread, and the dialog is closed so that its loop, and with it
            // the button press, can return.
            Throwable[] error = new Throwable[1];
            Display.getDefault().asyncExec(() -> {
                FieldMappingDialog edit = MainWindowDriver.dialog(FieldMappingDialog.class);
                try {
                    edit.mappingTypeCombo.select(1);
                    edit.mappingTypeCombo.notifyListeners(SWT.Selection, new Event());
                    button(edit.getShell(), "Apply").notifyListeners(SWT.Selection, new Event());
                } catch (Throwable t) {
                    error[0] = t;
                    edit.close();
                }
            });
            button(dialog.getShell(), "Edit...").notifyListeners(SWT.Selection, new Event());
            assertNull(error[0]);

            export(dialog);
            assertEquals("Export done:", dialog.statusLabel.getText());
            try (Connection c = DriverManager.getConnection(host + "/db", "", "")) {
                // After the edit, tags are stored as numbered columns of people and address as a
                // prefixed column.
                ResultSet people = c.createStatement().executeQuery("SELECT \"name\", \"age\", \"address_city\", \"tags_0\", \"tags_1\" FROM \"people\" ORDER BY \"row_id\"");
                assertTrue(people.next());
                assertEquals(List.of("Ann", 31, "Oslo", "a", "b"), List.of(people.getObject(1), people.getObject(2), people.getObject(3), people.getObject(4), people.getObject(5)));
                assertTrue(people.next());
                // Missing fields come back as SQL NULL: Bob has no city and no second tag.
                assertEquals(Arrays.asList("Bob", null, "c", null), Arrays.asList(people.getObject(1), people.getObject(3), people.getObject(4), people.getObject(5)));
                ResultSet pets = c.createStatement().executeQuery("SELECT \"parent_id\", \"kind\" FROM \"pets\"");
                // pets stays a child table: Ann's one pet points at her row_id 1, and there is no
                // other row.
                assertTrue(pets.next() && pets.getLong(1) == 1 && "cat".equals(pets.getString(2)) && !pets.next());
            }
            File[] opened = new File[1];
            // The opener is replaced so that clicking the link hands the output file to the test;
            // the file reports the two people rows.
            dialog.outputOpener = f -> opened[0] = f;
            dialog.outputLink.notifyListeners(SWT.MouseUp, new Event());
            assertTrue(Files.readString(opened[0].toPath()).contains("2 rows inserted into people"));

            // The second target entry is expected to fail, and the status label says so.
            dialog.targetCombo.select(1);
            export(dialog);
            assertEquals("Export failed:", dialog.statusLabel.getText());
        } finally {
            window.getShell().dispose();
        }
    }

    /**
     * Each export starts exactly one running task. Events are pumped until the registry empties or
     * 20 seconds pass, sleeping while no event is pending, and the last assertion turns a timeout
     * into a failure.
     */
    private static void export(ExportDialog dialog) {
        dialog.buttonPressed(ExportDialog.EXPORT_ID);
        assertEquals(1, RunningTaskRegistry.getInstance().getTasks().size());
        long end = System.currentTimeMillis() + 20000;
        while (!RunningTaskRegistry.getInstance().getTasks().isEmpty() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch())
                Display.getDefault().sleep();
        }
        assertTrue(RunningTaskRegistry.getInstance().getTasks().isEmpty());
    }

    /**
     * Matches the exact text and throws if no child has it.
     */
    private static TreeItem child(TreeItem parent, String text) {
        return Arrays.stream(parent.getItems()).filter(i -> i.getText().equals(text)).findFirst().orElseThrow();
    }

    /**
     * Searches the shell's Button controls via FieldMappingDialogTest.find for an exact label, and
     * throws if none matches.
     */
    private static Button button(Shell shell, String text) {
        return FieldMappingDialogTest.find(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }
}
