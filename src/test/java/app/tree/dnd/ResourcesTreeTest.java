/*
 * Tests drag and drop in the main window's resources tree by calling the tree's drop listener
 * directly with events built by reflection. Before each test, the registries and settings store
 * write into a temporary home two MongoDB and two SQL connections, a bookmark folder F holding two
 * bookmarks, two more top-level bookmarks and three tasks; the window opens only after that, so
 * the tree shows them. Helpers find items by their labels under the My Resources root, answer the
 * conflict dialog a drop opens through a queued step, and read back the order of children. The
 * tests check reordering, copying, conflict choices, refused drops and copies into a shared
 * folder.
 */
package app.tree.dnd;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.types.ObjectId;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sharing.access.ui.CopyOptionsDialog;
import sharing.access.ui.CredentialCopyMode;
import sharing.access.ui.SharingTest;
import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.model.tree.ConflictDialog;
import t3.sharing.AccessLevel;
import t3.sharing.ConnectionType;
import t3.sharing.SharedFolder;
import t3.sharing.service.SharingService;
import t3.stubs.MongoStandIn;
import t3.sqlnosql.connection.DatabaseConnection;
import t3.tasks.TaskItem;
import t3.tasks.TaskRegistry;
import t3.utils.AppPaths;
import t3.utils.SettingsStore;
import t3.utils.querybookmarks.BookmarkManager;
import utils.connman.ConnectionItem;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;
import utils.connman.ConnectionSettings;
import utils.connman.SqlRegistry;

class ResourcesTreeTest {
    /**
     * These are drop locations from ViewerDropAdapter; drop uses them to place the cursor at the
     * top, bottom or middle of the target row.
     */
    static final int BEFORE = ViewerDropAdapter.LOCATION_BEFORE, AFTER = ViewerDropAdapter.LOCATION_AFTER,
            ON = ViewerDropAdapter.LOCATION_ON;
    @TempDir
    Path home;
    MainWindow window;
    Tree tree;
    TreeDropHandler handler;
    /**
     * Fixed ids let the tests look items up in the bookmark and task stores after a drop: q0 and
     * r0 are the top-level bookmarks, and r1 is the bookmark r inside folder F.
     */
    UUID folder = UUID.randomUUID(), q0 = UUID.randomUUID(), r0 = UUID.randomUUID(), r1 = UUID.randomUUID();
    /**
     * The task ids are sorted by their string form, the order in which the tests expect the tree
     * to list them.
     */
    List<UUID> tasks = new ArrayList<>();

    @BeforeEach
    void open() {
        // The application home is pointed at this test's temporary directory before any store is
        // written, so everything saved below lands there.
        System.setProperty("t3.home", home.toString());
        for (String name : List.of("A", "B")) {
            ConnectionSettings settings = new ConnectionSettings();
            settings.name = name;
            ConnectionRegistry.getInstance().save(new ConnectionMeta(UUID.randomUUID(), settings));
            // Each SQL connection is named S plus the MongoDB name, giving SA and SB.
            SqlRegistry.getInstance().save(DatabaseConnection.fromMap(UUID.randomUUID(), Map.of("name", "S" + name)));
        }
        Map<String, Object> folders = new HashMap<>();
        // Folder F hangs under the default bookmark folder, which the tests below find as the
        // Saved Queries node.
        folders.put(folder.toString(), new HashMap<>(Map.of("name", "F", "parentId", ItemUtils.defaultFolderId().toString())));
        SettingsStore.instance().save(AppPaths.settingsFile("bookmark-folders.settings"), folders);
        Map<String, Object> bookmarks = new LinkedHashMap<>();
        // An empty folder id puts q0 and r0 at the top level; the other two bookmarks go into F,
        // and only r1 keeps a field so it can be looked up later.
        bookmark(bookmarks, q0, "", "q");
        bookmark(bookmarks, r0, "", "r");
        bookmark(bookmarks, UUID.randomUUID(), folder.toString(), "q");
        bookmark(bookmarks, r1, folder.toString(), "r");
        SettingsStore.instance().save(AppPaths.settingsFile("bookmarks.settings"), bookmarks);
        // The bookmarks were written straight to the file, so the manager reloads them before the
        // window reads it.
        BookmarkManager.getInstance().load();
        for (int i = 0; i < 3; i++) {
            tasks.add(UUID.randomUUID());
            // Each task is stored as a minimal map: a version, its job id and an empty list of
            // units.
            TaskRegistry.getInstance().save(tasks.get(i), new HashMap<>(Map.of("version", 2, "jobId", tasks.get(i).toString(),
                    "intelliShellScriptJobUnits", new ArrayList<>())));
        }
        tasks.sort((a, b) -> a.toString().compareTo(b.toString()));

        window = new MainWindow(Display.getDefault());
        window.getShell().open();
        tree = (Tree) window.getResourcesPane().getChildren()[0];
        // The tree's DropTarget holds the handler under test as its first drop listener; the
        // handler's owner gives access to the viewer and to the drag data.
        handler = (TreeDropHandler) ((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
    }

    static void bookmark(Map<String, Object> bookmarks, UUID id, String folderId, String name) {
        // The key is the map's current size, giving 0, 1, 2 and 3 in insertion order, and the same
        // size serves as the timestamp; the LinkedHashMap keeps that order.
        bookmarks.put(Integer.toString(bookmarks.size()), new HashMap<>(Map.of("id", id.toString(), "folderId", folderId,
                "name", name, "timestamp", (long) bookmarks.size())));
    }

    @AfterEach
    void close() {
        window.getShell().dispose();
    }

    TreeItem item(String... path) {
        // Expanding every node first makes the viewer create the TreeItems of all children, so the
        // path can be walked down from the top.
        handler.owner.treeViewer.expandAll();
        TreeItem[] items = tree.getItems();
        TreeItem found = null;
        for (String name : path) {
            // A missing label fails with an AssertionError naming that label; with an empty path
            // the method returns null.
            found = Arrays.stream(items).filter(i -> i.getText().equals(name)).findFirst().orElseThrow(() -> new AssertionError(name));
            items = found.getItems();
        }
        return found;
    }

    /** An item of the user's own content root. */
    TreeItem mine(String... path) {
        // The path is prefixed with My Resources, so mine() with no arguments gives that root, and
        // names() gives the root's top-level children.
        List<String> full = new ArrayList<>(List.of("My Resources"));
        full.addAll(List.of(path));
        return item(full.toArray(new String[0]));
    }

    List<String> names(String... path) {
        return Arrays.stream(mine(path).getItems()).map(TreeItem::getText).toList();
    }

    static String task(UUID id) {
        // A task is labelled by the first 8 characters of its id, which is the first block of the
        // UUID's string form.
        return "Script Job " + id.toString().substring(0, 8);
    }

    /**
     * Drags the items onto the target as the tree's drop target is driven: the cursor at the
     * location on the target, the drop validated on entering, then dropped with the drag data.
     *
     * @return whether the drop was accepted and done
     */
    boolean drop(int operation, int location, TreeItem target, TreeItem... dragged) throws Exception {
        // The dragged items become the viewer's selection, as a drag starts from the selection.
        handler.owner.treeViewer.setSelection(new StructuredSelection(Arrays.stream(dragged).map(TreeItem::getData).toArray()));
        // SWT builds a DropTargetEvent only from its non-public DNDEvent, so a DNDEvent is made by
        // reflection, given the tree as its widget, and wrapped.
        Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        dndEvent.setAccessible(true);
        Event e = (Event) dndEvent.newInstance();
        e.widget = tree;
        DropTargetEvent event = DropTargetEvent.class.getConstructor(dndEvent.getDeclaringClass()).newInstance(e);
        Rectangle bounds = target.getBounds();
        // The y position selects the location: 1 pixel below the top edge for BEFORE, 1 pixel
        // above the bottom edge for AFTER, and the middle for ON. The point is converted to
        // display coordinates because drop events carry those.
        Point p = tree.toDisplay(bounds.x + 1,
                location == BEFORE ? bounds.y + 1 : location == AFTER ? bounds.y + bounds.height - 1 : bounds.y + bounds.height / 2);
        event.x = p.x;
        event.y = p.y;
        event.item = target;
        event.detail = operation;
        // dragEnter validates the drop and sets detail to DROP_NONE when it refuses it, so a
        // refused drop returns false without ever calling drop.
        handler.dragEnter(event);
        if (event.detail == DND.DROP_NONE) {
            return false;
        }
        // The data is taken from the owner, as a real transfer would deliver it, and drop may
        // itself reset detail to DROP_NONE to report that nothing was done.
        event.data = handler.owner.dragData();
        handler.drop(event);
        return event.detail != DND.DROP_NONE;
    }

    /** Answers the conflict dialog the next drop opens. */
    static void answer(int choice, String newName) {
        // The answer is queued with asyncExec, so it runs inside the conflict dialog's event loop
        // once the next drop opens it. Choice is an index into the dialog's first combo, newName
        // fills its first text field, and then OK is selected.
        Display.getDefault().asyncExec(() -> {
            List<Control> controls = controls(MainWindowDriver.dialog(ConflictDialog.class).getShell());
            controls.stream().filter(Combo.class::isInstance).map(Combo.class::cast).findFirst().get().select(choice);
            controls.stream().filter(Text.class::isInstance).map(Text.class::cast).findFirst().get().setText(newName);
            controls.stream().filter(c -> c instanceof Button && ((Button) c).getText().equals("OK")).findFirst().get()
                    .notifyListeners(SWT.Selection, new Event());
        });
    }

    /**
     * Collects every control under parent, depth first, including the children of nested
     * composites.
     */
    static List<Control> controls(Composite parent) {
        List<Control> all = new ArrayList<>();
        for (Control c : parent.getChildren()) {
            all.add(c);
            if (c instanceof Composite) {
                all.addAll(controls((Composite) c));
            }
        }
        return all;
    }

    @Test
    void showsConnectionsQueriesAndTasksOfTheContentRoot() {
        assertEquals(List.of("MongoDB Connections", "SQL Connections", "Saved Queries", "Tasks"), names());
        assertEquals(List.of("A", "B"), names("MongoDB Connections"));
        assertEquals(List.of("SA", "SB"), names("SQL Connections"));
        assertEquals(List.of("F", "q", "r"), names("Saved Queries"));
        assertEquals(List.of("q", "r"), names("Saved Queries", "F"));
        assertEquals(tasks.stream().map(ResourcesTreeTest::task).toList(), names("Tasks"));
    }

    @Test
    void dropsConnectionsToReorderOrCopy() throws Exception {
        // Moving B before A only reorders the list; it makes no copy.
        assertTrue(drop(DND.DROP_MOVE, BEFORE, mine("MongoDB Connections", "A"), mine("MongoDB Connections", "B")));
        assertEquals(List.of("B", "A"), names("MongoDB Connections"));
        // A copy dropped on the folder node adds a third stored connection.
        assertTrue(drop(DND.DROP_COPY, ON, mine("MongoDB Connections"), mine("MongoDB Connections", "A")));
        assertEquals(List.of("A", "B", "A"), names("MongoDB Connections"));
        assertEquals(3, ConnectionRegistry.getInstance().getConnections().size());
        // The answer is queued before the drop, because the drop waits inside the conflict dialog
        // until the dialog is closed; the renamed copy A 2 is listed first.
        answer(1, "A 2");
        assertTrue(drop(DND.DROP_COPY, ON, mine("MongoDB Connections"), mine("MongoDB Connections", "A")));
        assertEquals(List.of("A 2", "A", "B", "A"), names("MongoDB Connections"));

        assertTrue(drop(DND.DROP_MOVE, AFTER, mine("SQL Connections", "SB"), mine("SQL Connections", "SA")));
        assertEquals(List.of("SB", "SA"), names("SQL Connections"));
    }

    @Test
    void dropsSavedQueriesAndAppliesTheConflictChoice() throws Exception {
        // Choice 1 with a new name keeps both: the moved top-level q lands in F as q 2, next to
        // F's own q.
        answer(1, "q 2");
        assertTrue(drop(DND.DROP_MOVE, ON, mine("Saved Queries", "F"), mine("Saved Queries", "q")));
        assertEquals(List.of("q 2", "q", "r"), names("Saved Queries", "F"));
        assertEquals(List.of("F", "r"), names("Saved Queries"));

        // Choice 0 with no name replaces the target's r: the moved top-level r0 is still stored,
        // while F's r1 is gone from the store.
        answer(0, "");
        assertTrue(drop(DND.DROP_MOVE, ON, mine("Saved Queries", "F"), mine("Saved Queries", "r")));
        assertEquals(List.of("r", "q 2", "q"), names("Saved Queries", "F"));
        assertNotNull(ItemUtils.toItem(r0));
        assertNull(ItemUtils.toItem(r1));

        // After the two moves the top level holds only F, so copying F's q there meets no clash
        // and needs no answer.
        assertTrue(drop(DND.DROP_COPY, ON, mine("Saved Queries"), mine("Saved Queries", "F", "q")));
        assertEquals(List.of("q", "F"), names("Saved Queries"));
        assertEquals(List.of("r", "q 2", "q"), names("Saved Queries", "F"));
        // The copy back into F clashes with its q and is renamed q 3, while the top level keeps
        // its q.
        answer(1, "q 3");
        assertTrue(drop(DND.DROP_COPY, ON, mine("Saved Queries", "F"), mine("Saved Queries", "q")));
        assertEquals(List.of("q", "F"), names("Saved Queries"));
        // Reloading from the file shows five bookmarks, and that q0, the first item moved, now has
        // F as its parent.
        BookmarkManager.getInstance().load();
        assertEquals(List.of("q", "q", "q 2", "q 3", "r"), BookmarkManager.getInstance().getItems().stream().map(b -> b.getName()).sorted().toList());
        assertEquals(folder, ((t3.dataman.gui.bookmarks.EntryItem) ItemUtils.toItem(q0)).getParentId());
    }

    @Test
    void dropsAFolderWithASelectedNodeTwoLevelsBelowItAsTheFolderAlone() throws Exception {
        // Copying F onto itself makes a nested F that holds its own q and r.
        assertTrue(drop(DND.DROP_COPY, ON, mine("Saved Queries", "F"), mine("Saved Queries", "F")));
        assertEquals(List.of("F", "q", "r"), names("Saved Queries", "F"));
        // The node below the folder goes with it, so no name of the target clashes with it.
        Display.getDefault().asyncExec(() -> Arrays.stream(Display.getDefault().getShells())
                .filter(s -> s.getData() instanceof ConflictDialog).forEach(Shell::close));
        // The selection holds F and its grandchild F/F/q. Only F is moved, after the top-level r,
        // and the nested folder keeps q and r, which shows the grandchild was not moved on its
        // own.
        assertTrue(drop(DND.DROP_MOVE, AFTER, mine("Saved Queries", "r"), mine("Saved Queries", "F"), mine("Saved Queries", "F", "F", "q")));
        assertEquals(List.of("q", "r", "F"), names("Saved Queries"));
        assertEquals(List.of("q", "r"), names("Saved Queries", "F", "F"));
    }

    @Test
    void dropsTasksIntoATaskAndReorders() throws Exception {
        // Dropping one task on another nests it, so task 1 becomes the only child of task 0.
        assertTrue(drop(DND.DROP_MOVE, ON, mine("Tasks", task(tasks.get(0))), mine("Tasks", task(tasks.get(1)))));
        assertEquals(List.of(task(tasks.get(0)), task(tasks.get(2))), names("Tasks"));
        assertEquals(List.of(task(tasks.get(1))), names("Tasks", task(tasks.get(0))));

        // Dropping before a child moves the top-level task 2 into task 0, above task 1; children
        // reads this order from the registry, not from the tree.
        assertTrue(drop(DND.DROP_MOVE, BEFORE, mine("Tasks", task(tasks.get(0)), task(tasks.get(1))), mine("Tasks", task(tasks.get(2)))));
        assertEquals(List.of(tasks.get(2), tasks.get(1)), children(tasks.get(0)));
        // Moving task 1 before task 2 in the same parent restores their earlier order.
        assertTrue(drop(DND.DROP_MOVE, BEFORE, mine("Tasks", task(tasks.get(0)), task(tasks.get(2))),
                mine("Tasks", task(tasks.get(0)), task(tasks.get(1)))));
        assertEquals(List.of(tasks.get(1), tasks.get(2)), children(tasks.get(0)));
        // Dropping a child before its parent's row lifts task 2 back to the top level, ahead of
        // task 0.
        assertTrue(drop(DND.DROP_MOVE, BEFORE, mine("Tasks", task(tasks.get(0))), mine("Tasks", task(tasks.get(0)), task(tasks.get(2)))));
        assertEquals(List.of(task(tasks.get(2)), task(tasks.get(0))), names("Tasks"));
    }

    static List<UUID> children(UUID task) {
        return TaskRegistry.getInstance().getChildTasks(task).stream().map(TaskItem::getId).toList();
    }

    @Test
    void refusesOtherKindsDescendantsRootsNotEditableAndTasksOutsideTheUsersOwn() throws Exception {
        // A drop onto an item of another kind is refused, and so is a drop of a folder into its
        // own descendant.
        assertFalse(drop(DND.DROP_MOVE, ON, mine("Saved Queries", "q"), mine("MongoDB Connections", "A")));
        assertFalse(drop(DND.DROP_MOVE, ON, mine("Saved Queries", "F", "q"), mine("Saved Queries", "F")));

        // Two team folders, one read-only and one admin, are added by hand as extra roots. The
        // read-only one refuses a connection and the admin one refuses a task, and the local
        // connections stay as they were.
        List<Object> roots = new ArrayList<>((List<?>) handler.owner.treeViewer.getInput());
        roots.add(new TeamSharingFolderNode(new SharedFolder(new ObjectId(), "Read-only team", null, AccessLevel.READONLY),
                ConnectionType.MONGODB_CONNECTION));
        roots.add(new TeamSharingFolderNode(new SharedFolder(new ObjectId(), "Team", null, AccessLevel.ADMIN),
                ConnectionType.MONGODB_CONNECTION));
        handler.owner.treeViewer.setInput(roots);
        assertFalse(drop(DND.DROP_MOVE, ON, item("Read-only team"), mine("MongoDB Connections", "A")));
        assertFalse(drop(DND.DROP_MOVE, ON, item("Team"), mine("Tasks", task(tasks.get(0)))));
        assertEquals(List.of("A", "B"), names("MongoDB Connections"));
    }

    @Test
    void dropsConnectionsIntoASharedFolderAsCopiesWithTheirCopyOptions() throws Exception {
        try (MongoStandIn mongo = MongoStandIn.start(0)) {
            SharingTest.signIn(mongo);
            ConnectionMeta a = ConnectionRegistry.getInstance().getConnections().get(0);
            // Connection A is given a user name and a password, so the copy options have something
            // to keep or drop.
            a.getSettings().username = "ada";
            a.getSettings().password = "secret";
            ConnectionRegistry.getInstance().save(a);
            tree.notifyListeners(SWT.FocusIn, new Event());
            // The copy-options answer is queued before the drop that opens the dialog; it sets the
            // first row to copy only the user name.
            SharingTest.whenOpen(() -> {
                CopyOptionsDialog dialog = MainWindowDriver.dialog(CopyOptionsDialog.class);
                SharingTest.choose(SharingTest.controls(dialog.getShell(), Tree.class).get(0).getItem(0), CredentialCopyMode.COPY_USERNAME);
                SharingTest.press(dialog, "OK");
            });
            assertTrue(drop(DND.DROP_MOVE, ON, item("Team Resources"), mine("MongoDB Connections", "A")));
            ConnectionItem copy = SharingService.INSTANCE.getItems(SharingService.INSTANCE.getSharedFolders().get(0)).get(0);
            // The shared copy keeps the user name but no password, and A stays in the local list,
            // so the move onto a shared folder acted as a copy.
            assertEquals(List.of("ada", false), List.of(copy.getUsername(), copy.hasPassword()));
            assertEquals(List.of("A"), Arrays.stream(item("Team Resources", "MongoDB Connections").getItems()).map(TreeItem::getText).toList());
            assertEquals(List.of("A", "B"), names("MongoDB Connections"));
        }
    }
}
