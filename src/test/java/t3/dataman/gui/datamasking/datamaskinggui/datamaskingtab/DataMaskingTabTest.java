/*
 * Exercises the data masking tab against a MongoStandIn holding two saved connections, src and
 * tgt, with a fresh main window for each test. Most tests build a MaskingTabHost on the window's
 * editor folder around job(), a single unit copying shop.customers on src to shop.customers_masked
 * on tgt. The helpers drive the host as a user would: showMenu fires Show on the units table's
 * context menu so its items match the current selection, and click and press pick menu items and
 * overview buttons by text. answer queues a press on the next message box, and call reaches
 * private handler and dialog methods by reflection.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.DataMaskingCommand;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.MaskInPlaceHandler;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.TargetCollectionHandler;
import t3.dataman.gui.datamasking.datamaskinggui.picker.CollectionPickerDialog;
import t3.stubs.MongoStandIn;
import t3.tasks.TaskItem;
import t3.tasks.TaskRegistry;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.connectiontree.TreeNode;
import utils.connman.ConnectionClient;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

class DataMaskingTabTest {
    /**
     * Per-test directory handed to the application as t3.home before anything is built.
     */
    @TempDir
    Path home;
    MainWindow window;
    CTabFolder folder;
    MongoStandIn mongo;
    ConnectionMeta src;
    ConnectionMeta tgt;

    @BeforeEach
    void open() throws Exception {
        System.setProperty("t3.home", home.toString());
        // src and tgt are two settings of this one server, so both connections reach the same
        // data.
        mongo = MongoStandIn.start(0);
        src = new ConnectionMeta(UUID.randomUUID(), mongo.settings("src"));
        tgt = new ConnectionMeta(UUID.randomUUID(), mongo.settings("tgt"));
        ConnectionRegistry.getInstance().save(src);
        ConnectionRegistry.getInstance().save(tgt);
        window = new MainWindow(Display.getDefault());
        folder = window.getTabFolder();
    }

    @AfterEach
    void close() {
        window.getShell().dispose();
        mongo.close();
    }

    /**
     * The unit has no masked fields yet, which the validation test relies on; tests that run or
     * preview it add email first.
     */
    DataMaskingJob job() {
        DataMaskingJob job = new DataMaskingJob();
        job.setSourceConnectionId(src.getId());
        job.setTargetConnectionId(tgt.getId());
        job.addUnit(new DataMaskingUnit(job, new MaskingTarget("shop", "customers", src.getId()),
                new MaskingTarget("shop", "customers_masked", tgt.getId())));
        return job;
    }

    /**
     * Takes the first unit of the host's job, so at least one unit must exist.
     */
    static DataMaskingUnit unit(MaskingTabHost host) {
        return (DataMaskingUnit) host.unitsView.getJob().getUnits().get(0);
    }

    /** Answers the next message box with its first button (OK, Yes). */
    static void answer() {
        // asyncExec only queues the press, and it runs once the message box's own event loop
        // dispatches it, so answer must be called before the action that opens the box.
        Display.getDefault().asyncExec(() -> call(MainWindowDriver.dialog(MessageDialog.class), MessageDialog.class, "buttonPressed", 0));
    }

    /**
     * Finds the first declared method with that name, ignoring parameter types, makes it
     * accessible and invokes it. A reflection failure, including an exception thrown by the method
     * itself, becomes an AssertionError, and get() throws if no method has that name.
     */
    static Object call(Object target, Class<?> type, String name, Object... args) {
        try {
            Method method = Arrays.stream(type.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fires Show first so the menu's items are rebuilt for the current selection. The returned
     * texts keep their mnemonic ampersands, and separators appear as empty strings.
     */
    static List<String> showMenu(MaskingTabHost host) {
        Menu menu = host.unitsView.tableViewer.getTable().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        return Arrays.stream(menu.getItems()).map(MenuItem::getText).toList();
    }

    /**
     * Reads the items as they stand, so showMenu must run first for the current selection. get()
     * fails if no item has exactly that text, ampersand included.
     */
    static void click(MaskingTabHost host, String text) {
        Arrays.stream(host.unitsView.tableViewer.getTable().getMenu().getItems()).filter(i -> i.getText().equals(text))
                .findFirst().get().notifyListeners(SWT.Selection, new Event());
    }

    /**
     * The first tab of a masking tab folder holds the overview composite.
     */
    static Composite overview(Control tab) {
        return (Composite) ((CTabFolder) tab).getItem(0).getControl();
    }

    /**
     * The overview's buttons sit in its first child composite; Save and Duplicate are found by
     * their exact text.
     */
    static void press(MaskingTabHost host, String text) {
        Arrays.stream(((Composite) overview(host.editors).getChildren()[0]).getChildren())
                .filter(c -> c instanceof Button b && b.getText().equals(text)).findFirst().get().notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Walks the open connections tree by name from connection to database to collection; get()
     * throws at any level that is missing.
     */
    TreeNode node(String connection, String db, String collection) {
        TreeNode root = OpenConnectionsTree.getInstance().getOpenConnections().stream().filter(r -> r.getName().equals(connection)).findFirst().get();
        TreeNode database = (TreeNode) root.getChildren().stream().filter(d -> ((TreeNode) d).getName().equals(db)).findFirst().get();
        return (TreeNode) database.getChildren().stream().filter(c -> ((TreeNode) c).getName().equals(collection)).findFirst().get();
    }

    @Test
    void unitsTableAndItsContextMenu() {
        // The File menu item opens a Data Masking tab at index 0. The test then builds its own
        // host on the same folder so it can reach the host's fields directly.
        MainWindowDriver.click(window, "New Data Masking");
        assertEquals("Data Masking", folder.getItem(0).getText());
        MaskingTabHost host = new MaskingTabHost(folder, new DataMaskingJob());
        host.unitsView.getJob().setSourceConnectionId(src.getId());
        host.unitsView.getJob().setTargetConnectionId(tgt.getId());

        // Add data masking units reads the collection selected in the Connections tree. Expand is
        // sent first, and the shop item's children are only read after it.
        OpenConnectionsTree.getInstance().open(src.getSettings());
        Tree tree = (Tree) window.getConnectionsPane().getChildren()[0];
        TreeItem shop = Arrays.stream(tree.getItem(0).getItems()).filter(i -> ((TreeNode) i.getData()).getName().equals("shop")).findFirst().get();
        Event expand = new Event();
        expand.item = shop;
        tree.notifyListeners(SWT.Expand, expand);
        tree.setSelection(Arrays.stream(shop.getItems()).filter(i -> ((TreeNode) i.getData()).getName().equals("customers")).findFirst().get());

        // With no unit selected, only the Add item is offered.
        assertEquals(List.of("&Add data masking units"), showMenu(host));
        click(host, "&Add data masking units");
        DataMaskingUnit unit = unit(host);
        // The new unit keeps the source's database and collection names but uses the job's target
        // connection.
        assertEquals(new MaskingTarget("shop", "customers", tgt.getId()), unit.getTarget());
        var table = host.unitsView.tableViewer.getTable();
        // Column 1 shows database.collection, and the row's check box mirrors the unit's enabled
        // flag.
        assertEquals("shop.customers", table.getItem(0).getText(1));
        assertTrue(table.getItem(0).getChecked());

        host.unitsView.tableViewer.setSelection(new StructuredSelection(unit));
        // With a unit selected, the menu adds edit, remove, an enable toggle and run items, with
        // separators between the groups.
        assertEquals(List.of("&Add data masking units", "", "Edit selected unit", "&Remove data masking unit", "",
                "&Disable unit", "", "Run selected unit"), showMenu(host));
        click(host, "&Disable unit");
        assertFalse(unit.isEnabled());
        assertFalse(table.getItem(0).getChecked());
        // A disabled unit's column 1 is drawn in a colour other than the table's own.
        assertNotEquals(table.getForeground().getRGB(), table.getItem(0).getForeground(1).getRGB());
        assertTrue(showMenu(host).contains("&Enable unit"));
        click(host, "&Enable unit");
        assertTrue(unit.isEnabled());

        showMenu(host);
        // Editing opens a second editor tab beside the overview. Removing the unit closes that tab
        // again and leaves only the overview.
        click(host, "Edit selected unit");
        assertEquals(2, host.editors.getItemCount());
        showMenu(host);
        click(host, "&Remove data masking unit");
        assertTrue(host.unitsView.getJob().getUnits().isEmpty());
        assertEquals(1, host.editors.getItemCount());
    }

    @Test
    void runValidatesThenCopiesMaskedDocumentsToTheTarget() {
        // An empty job with no clients and no units reports its three missing parts in this order.
        // split(":")[0] keeps each issue's text before its colon.
        DataMaskingJob empty = new DataMaskingJob();
        assertEquals(List.of("No source connection provided", "No target connection provided", "No data masking units"),
                empty.validate(null, null, List.of()).stream().map(i -> i.toString().split(":")[0]).toList());
        // bad holds customers, which has no masked fields, and gone, whose source does not exist.
        // Issues are listed unit by unit, so the list reads one for customers and then two for
        // gone.
        DataMaskingJob bad = job();
        bad.addUnit(new DataMaskingUnit(bad, new MaskingTarget("shop", "gone", src.getId()), new MaskingTarget("shop", "gone", tgt.getId())));
        try (var client = new ConnectionClient(src.getSettings())) {
            assertEquals(List.of("No masked fields", "Source collection not found", "No masked fields"),
                    bad.validate(client, client, bad.getUnits()).stream().map(i -> i.toString().split(":")[0]).toList());
            // Once the target connection is the source's, the gone unit's target names the same
            // database and collection on the same connection, which adds the third issue.
            bad.setTargetConnectionId(src.getId());
            assertEquals(List.of("Source collection not found", "No masked fields", "Target is the source collection"),
                    bad.validate(client, client, bad.getUnits().subList(1, 2)).stream().map(i -> i.toString().split(":")[0]).toList());
        }

        MaskingTabHost host = new MaskingTabHost(folder, job());
        DataMaskingUnit unit = unit(host);
        // Masking email with NULLIFY gives the unit a field to mask, so the run goes ahead.
        unit.getMaskingRules().getFields().add("email");
        unit.getConfiguration().setOption(ComboOption.NULLIFY);
        host.unitsView.tableViewer.setSelection(new StructuredSelection(unit));
        showMenu(host);
        // The run asks for confirmation, so the answer is queued before the click.
        answer();
        click(host, "Run selected unit");
        try (MongoClient client = MongoClients.create(src.getSettings().getUri())) {
            List<Document> masked = client.getDatabase("shop").getCollection("customers_masked").find().into(new ArrayList<>());
            assertEquals(2, masked.size());
            assertEquals("Ada Lovelace", masked.get(0).getString("name"));
            assertTrue(masked.get(0).containsKey("email"));
            assertNull(masked.get(0).get("email"));
        }
    }

    @Test
    void targetChangeAndMaskInPlaceAreLicensedUndoableAndLogged() {
        MaskingTabHost host = new MaskingTabHost(folder, job());
        DataMaskingUnit unit = unit(host);
        // Opens the unit's editor as tab 1 of the host's editor folder.
        host.edit(unit);
        MaskingTabComponents editor = (MaskingTabComponents) host.editors.getItem(1).getControl();
        MaskingTarget before = unit.getTarget();
        // Pressing the toolbar's Change and Mask items, with a message box answered for each,
        // leaves the target unchanged and records nothing to undo.
        for (ToolItem item : ((ToolBar) editor.getChildren()[0]).getItems()) {
            if (item.getText().startsWith("Change") || item.getText().startsWith("Mask")) {
                answer();
                item.notifyListeners(SWT.Selection, new Event());
            }
        }
        assertSame(before, unit.getTarget());
        assertFalse(editor.controller.canUndo());

        // Behind the licence check: a collection of the target connection dropped on the editor.
        OpenConnectionsTree.getInstance().open(tgt.getSettings());
        // changeTargetCollection takes the new target from dropped and returns true. dropped is
        // cleared afterwards so that the last change in this test goes through the picker dialog.
        editor.dropped = List.of(node("tgt", "shop", "orders"));
        TargetCollectionHandler change = TargetCollectionHandler.create(editor);
        assertEquals(true, call(change, TargetCollectionHandler.class, "changeTargetCollection"));
        editor.dropped = List.of();
        assertEquals(new MaskingTarget("shop", "orders", tgt.getId()), unit.getTarget());
        // undo and redo swap the target between the original and shop.orders.
        call(change, TargetCollectionHandler.class, "undo");
        assertEquals(before, unit.getTarget());
        call(change, TargetCollectionHandler.class, "redo");
        assertEquals(new MaskingTarget("shop", "orders", tgt.getId()), unit.getTarget());

        MaskInPlaceHandler inPlace = MaskInPlaceHandler.create(editor);
        // Masking in place asks for confirmation first.
        answer();
        assertEquals(true, call(inPlace, MaskInPlaceHandler.class, "maskInPlace"));
        assertTrue(unit.isInPlace());
        assertTrue(unit.getMaskingRules().isInPlace());
        // Undoing the in-place mask restores the target set by the earlier change, shop.orders,
        // and clears the rules' in-place flag.
        call(inPlace, MaskInPlaceHandler.class, "undo");
        assertEquals(new MaskingTarget("shop", "orders", tgt.getId()), unit.getTarget());
        assertFalse(unit.getMaskingRules().isInPlace());
        call(inPlace, MaskInPlaceHandler.class, "redo");
        assertTrue(unit.isInPlace());
        // Each command, undo and redo is logged in the order it ran, with undo and redo entries
        // repeating the command's text after a prefix.
        assertEquals(List.of("Changed target collection to: shop.orders", "Undo: Changed target collection to: shop.orders",
                "Redo: Changed target collection to: shop.orders", "Mask collection in-place", "Undo: Mask collection in-place",
                "Redo: Mask collection in-place"),
                unit.getEditorContext().getChangeLog().getEntries().stream().map(String::valueOf).toList());

        // Masked in place, then a target picked in the dialog: undo masks in place again.
        Display.getDefault().asyncExec(() -> call(MainWindowDriver.dialog(CollectionPickerDialog.class), CollectionPickerDialog.class, "okPressed"));
        // The picker opens because dropped is now empty, and okPressed accepts it with
        // shop.customers on tgt. Undo then returns the unit to in-place rather than to an ordinary
        // target.
        assertEquals(true, call(change, TargetCollectionHandler.class, "changeTargetCollection"));
        assertEquals(new MaskingTarget("shop", "customers", tgt.getId()), unit.getTarget());
        call(change, TargetCollectionHandler.class, "undo");
        assertTrue(unit.isInPlace());
    }

    @Test
    void controllerUndoesAndRedoesThroughTheCommand() {
        List<String> calls = new ArrayList<>();
        DataMaskingController controller = new DataMaskingController();
        UUID id = UUID.randomUUID();
        controller.registerCommand(new DataMaskingCommand() {
            public boolean execute() {
                calls.add("execute");
                return true;
            }

            public void revert() {
                calls.add("revert");
            }

            public void reapply() {
                calls.add("reapply");
            }
        }, id);
        // execute runs the command registered under that id. After undo, canRedo is true; the
        // first redo calls reapply and the second finds nothing left to redo, so reapply appears
        // only once.
        controller.execute(id);
        controller.undo();
        assertTrue(controller.canRedo());
        controller.redo();
        controller.redo();
        assertEquals(List.of("execute", "revert", "reapply"), calls);
    }

    @Test
    void maskingMethodComboRefreshesThePreviewAndFixedDateRoundTrips() {
        MaskingTabHost host = new MaskingTabHost(folder, job());
        DataMaskingUnit unit = unit(host);
        unit.getMaskingRules().getFields().add("email");
        host.edit(unit);
        MaskingTabComponents editor = (MaskingTabComponents) host.editors.getItem(1).getControl();
        // The preview tree's first item groups the unit's masked fields and shows their count.
        TreeItem group = editor.editor.getPreview().getTree().getItem(0);
        assertEquals("(1 field masked)", group.getText());
        // In SWT, select alone sends no Selection event, so it is fired by hand. The index is the
        // enum ordinal, so the combo's items must follow ComboOption's order.
        editor.combo.select(ComboOption.NULLIFY.ordinal());
        editor.combo.notifyListeners(SWT.Selection, new Event());
        assertEquals(ComboOption.NULLIFY, unit.getConfiguration().getOption());
        // After the refresh, the preview shows email with its masked value, null.
        assertTrue(Arrays.stream(group.getItems()).anyMatch(i -> i.getText().equals("email: null")));

        Locale locale = Locale.getDefault();
        // The German default locale checks that the fixed date survives toMap and fromMap under a
        // different locale format. The old default is restored in finally so that later tests are
        // unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            FixedDateInfo info = new FixedDateInfo();
            // 86,400,000 ms is one day, so this date lies 365 days after the epoch.
            info.setFixedDate(new Date(86_400_000L * 365));
            Map map = new HashMap();
            info.toMap(map);
            FixedDateInfo read = new FixedDateInfo();
            read.fromMap(map);
            assertEquals(info, read);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void jobSavedAsTaskOpensAgainAndDuplicates() {
        DataMaskingJob job = job();
        MaskingTabHost host = new MaskingTabHost(folder, job);
        // Save registers a task under the job's id, with the job's summary as its description.
        press(host, "Save");
        TaskItem task = TaskRegistry.getInstance().getTasks().stream().filter(t -> t.getId().equals(job.getId())).findFirst().orElseThrow();
        assertEquals(job.getSummary(), task.getDescription());
        // The Tasks node lists the job as Data Masking followed by the first 8 characters of its
        // id. The driver matches names by prefix, and the double-click opens the job in a second
        // tab.
        MainWindowDriver.doubleClickResource(window, "My Resources", "Tasks", "Data Masking " + job.getId().toString().substring(0, 8));
        // The reopened tab's overview holds the units table as its second child, and the data of
        // that table's first row is a unit whose job is the one read back.
        DataMaskingJob read = ((DataMaskingUnit) ((Table) overview(folder.getItem(1).getControl()).getChildren()[1]).getItem(0).getData()).getJob();
        assertEquals(job.getId(), read.getId());
        assertEquals(job.getSummary(), read.getSummary());
        // The summary carries the source connection name on its own line and each unit as source →
        // target.
        assertTrue(read.getSummary().contains("src\n") && read.getSummary().contains("shop.customers \u2192 shop.customers_masked"));
        // Duplicate opens a third tab whose job has a new id but the same serialized units.
        press(host, "Duplicate");
        DataMaskingJob copy = ((DataMaskingUnit) ((Table) overview(folder.getItem(2).getControl()).getChildren()[1]).getItem(0).getData()).getJob();
        assertNotEquals(job.getId(), copy.getId());
        assertEquals(job.toMap().get("dmUnits"), copy.toMap().get("dmUnits"));
    }
}
