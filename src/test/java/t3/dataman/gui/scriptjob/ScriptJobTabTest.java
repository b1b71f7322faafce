/*
 * Exercises ScriptJobTab inside a real MainWindow: the unit tree's columns and styled labels, the
 * detail label shown on selection, saving a job and reopening it from the resources tree, and
 * adding a unit through AddUnitDialog against a MongoStandIn server. Each test gets a fresh window
 * with t3.home in its own temporary directory. Helpers reach the tab body by child position: child
 * 0 is the button bar, child 1 the unit tree and child 2 the detail label. job() builds two
 * file-target units, orders and users, for a given connection id.
 */
package t3.dataman.gui.scriptjob;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.dataman.gui.model.NumberedUnitRow;
import t3.dataman.gui.model.ScriptJob;
import t3.dataman.gui.model.ScriptTarget;
import t3.dataman.gui.model.ScriptUnit;
import t3.dataman.gui.providers.UnitLabelProvider;
import t3.stubs.MongoStandIn;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.export.ExportContainer;
import t3.utils.export.sources.ExportSource;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;
import utils.connman.ConnectionSettings;

class ScriptJobTabTest {
    /**
     * JUnit injects a new temporary directory for each test, used as t3.home before the window is
     * built.
     */
    @TempDir
    Path home;
    MainWindow window;
    CTabFolder folder;

    @BeforeEach
    void openWindow() {
        System.setProperty("t3.home", home.toString());
        window = new MainWindow(Display.getDefault());
        folder = window.getTabFolder();
    }

    @AfterEach
    void close() {
        window.getShell().dispose();
    }

    /**
     * Returns the composite of the tab at that index, whose children are read by fixed position.
     */
    Composite body(int tab) {
        return (Composite) folder.getItem(tab).getControl();
    }

    TreeItem[] rows(int tab) {
        return ((Tree) body(tab).getChildren()[1]).getItems();
    }

    /**
     * Sends Selection to every bar button whose text matches exactly, mnemonic ampersands
     * included; each bar child is cast to Button.
     */
    void press(int tab, String text) {
        for (Control button : ((Composite) body(tab).getChildren()[0]).getChildren()) {
            if (((Button) button).getText().equals(text)) {
                button.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    /**
     * Registers the settings under a random id so the tab can show the connection's name.
     */
    static ConnectionMeta saveConnection(ConnectionSettings settings) {
        ConnectionMeta meta = new ConnectionMeta(UUID.randomUUID(), settings);
        ConnectionRegistry.getInstance().save(meta);
        return meta;
    }

    static ScriptJob job(UUID connection) {
        ScriptJob job = new ScriptJob(UUID.randomUUID());
        for (String name : new String[]{"orders", "users"}) {
            ScriptUnit unit = ScriptUnit.create(null, new ExportSource(connection, "local", "shop", name));
            unit.setTarget(new ScriptTarget(new ExportContainer("file", "/tmp/" + name + ".txt")));
            job.getUnits().add(unit);
        }
        return job;
    }

    @Test
    void unitListShowsNumberSourceTargetAndDescription() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.name = "Local server";
        ScriptJob job = job(saveConnection(settings).getId());
        // Unit 2's target is marked invalid with another path, which the target column then shows
        // instead of /tmp/users.txt.
        ScriptTarget invalid = ((ScriptUnit) job.getUnits().get(1)).getTarget();
        invalid.setInvalidPath("/gone/users.txt");
        invalid.setValid(false);
        new ScriptJobTab(folder, job);
        TreeItem[] items = rows(0);
        // Column 0 numbers units from 1, column 1 shows the source with database and collection
        // kinds, column 2 the target.
        assertEquals("1", items[0].getText(0));
        assertEquals("local > shop (database) > orders (collection)", items[0].getText(1));
        assertEquals("/tmp/orders.txt", items[0].getText(2));
        assertEquals("2", items[1].getText(0));
        assertEquals("/gone/users.txt", items[1].getText(2));
        NumberedUnitRow row = (NumberedUnitRow) items[0].getData();
        // The styled label has two style ranges with a foreground colour on the first; the tooltip
        // is the plain label.
        assertEquals(2, new UnitLabelProvider().getStyledText(row).getStyleRanges().length);
        assertNotNull(new UnitLabelProvider().getStyledText(row).getStyleRanges()[0].foreground);
        assertEquals("local > shop > orders", new UnitLabelProvider().getToolTipText(row));

        Tree tree = items[0].getParent();
        // Setting the selection alone sends no event, so a Selection event naming the item is sent
        // to fill the detail label with the connection name from the registry and the target path.
        tree.setSelection(items[0]);
        Event click = new Event();
        click.item = items[0];
        tree.notifyListeners(SWT.Selection, click);
        assertEquals("Source connection (MongoDB):\n\tLocal server\nTarget File path:\n\t /tmp/orders.txt",
            ((Label) body(0).getChildren()[2]).getText());
    }

    @Test
    void savedJobOpensWithSameUnitsAndIds() {
        ScriptJob job = job(UUID.randomUUID());
        new ScriptJobTab(folder, job);
        // Saving lists the job under My Resources > Tasks, labelled with the first 8 characters of
        // its id; double-clicking it opens a second tab.
        press(0, "Save");
        MainWindowDriver.doubleClickResource(window, "My Resources", "Tasks", "Script Job " + job.getJobId().toString().substring(0, 8));
        assertEquals(2, folder.getItemCount());
        TreeItem[] items = rows(1);
        assertEquals(2, items.length);
        for (int i = 0; i < 2; i++) {
            // Rows in the reopened tab keep the unit ids and show the same source and target text
            // as tab 0.
            assertEquals(((ScriptUnit) job.getUnits().get(i)).getUnitId(), ((NumberedUnitRow) items[i].getData()).getUnit().getUnitId());
            assertEquals(rows(0)[i].getText(1), items[i].getText(1));
            assertEquals(rows(0)[i].getText(2), items[i].getText(2));
        }
    }

    @Test
    void unitAddedFromAnOpenConnectionTakesTheResolvedTargetPath() throws Exception {
        try (MongoStandIn mongo = MongoStandIn.start(0)) {
            // The connection is both saved in the registry and opened in OpenConnectionsTree, so
            // AddUnitDialog offers it under the name local.
            OpenConnectionsTree.getInstance().open(saveConnection(mongo.settings("local")).getSettings());
            MainWindowDriver.click(window, "New Script Job");
            // Add Unit... opens a modal dialog, so the dialog is filled from a runnable queued
            // before the press.
            Display.getDefault().asyncExec(() -> {
                AddUnitDialog dialog = MainWindowDriver.dialog(AddUnitDialog.class);
                select(dialog.connectionCombo, "local");
                select(dialog.databaseCombo, "shop");
                select(dialog.collectionCombo, "orders");
                // The relative path with ".." is resolved against user.home: out/../orders.txt
                // normalizes to orders.txt directly under the home directory.
                dialog.targetText.setText("out/../orders.txt");
                dialog.okPressed();
            });
            press(0, "Add Unit...");
        }
        String resolved = Paths.get(System.getProperty("user.home"), "orders.txt").toString();
        assertEquals("local > shop (database) > orders (collection)", rows(0)[0].getText(1));
        // The resolved path shows both in the row and on the unit itself.
        assertEquals(resolved, rows(0)[0].getText(2));
        assertEquals(resolved, ((NumberedUnitRow) rows(0)[0].getData()).getUnit().getTargetFilePath());
    }

    static void select(Combo combo, String text) {
        // select ignores an index of -1 when the text is missing; the Selection event is sent by
        // hand because select does not notify listeners.
        combo.select(combo.indexOf(text));
        combo.notifyListeners(SWT.Selection, new Event());
    }
}
