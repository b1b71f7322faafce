/*
 * Tests saved-query folders and bookmarks across SaveQueryDialog, QueryTreeDialog, the resources
 * pane and the stored expansion state. One MongoStandIn server and ConnectionSession serve all
 * tests. Before each test, t3.home points at a fresh temporary directory seeded with the
 * team-sharing flag, folders F and G under the default folder and two bookmarks, alpha at the root
 * and beta in F; BookmarkManager then reloads and ExpansionStore's static state is reset. Modal
 * dialogs are driven by later(), which looks for a shell by title on a timer, and waitFor() pumps
 * the event loop until a condition holds. Tree helpers walk content-provider nodes by a path of
 * names from the first root.
 */
package t3.dataman.gui.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bson.types.ObjectId;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import app.tree.dnd.ContentRoot;
import app.tree.dnd.FilteredTreeContentProvider;
import app.tree.dnd.TeamSharingFolderNode;
import app.tree.dnd.TreeNode;
import t3.dataman.gui.MainWindow;
import t3.dataman.gui.bookmarks.BookmarkItem;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.items.CopyableItem;
import t3.items.ItemKind;
import t3.items.ItemType;
import t3.sharing.AccessLevel;
import t3.sharing.ConnectionType;
import t3.sharing.SharedFolder;
import t3.model.tree.node.DefaultRoot;
import t3.stubs.MongoStandIn;
import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;
import t3.utils.format.TimeFormat;
import t3.utils.gui.SearchBar;
import t3.utils.querybookmarks.BookmarkEntry;
import t3.utils.querybookmarks.BookmarkManager;
import t3.utils.querybookmarks.CollectionViewer;
import t3.utils.tab.ui.common.TabType;
import t3.utils.tabs.model.base.TabMode;
import utils.connman.ConnectionSession;

class SavedQueryTreesTest {
    /**
     * Static and shared by all tests; created in start and closed in stop, the session before the
     * server.
     */
    static MongoStandIn server;
    static ConnectionSession session;
    @TempDir
    Path home;
    MainWindow window;
    final Display display = Display.getDefault();
    /**
     * Id of folder F, used to check where a saved bookmark lands and which folder is stored as
     * expanded.
     */
    final UUID f = UUID.randomUUID();

    @BeforeAll
    static void start() throws Exception {
        server = MongoStandIn.start(0);
        session = new ConnectionSession(server.settings("local"));
    }

    @AfterAll
    static void stop() {
        session.close();
        server.close();
    }

    @BeforeEach
    void open() throws Exception {
        System.setProperty("t3.home", home.toString());
        // The feature flag is written before the window is built, so team sharing is on for the
        // whole test.
        SettingsStore.instance().save(SettingsPaths.resolve("features.settings"), new HashMap<>(Map.of("TEAM_SHARING", true)));
        Map<String, Object> folders = new HashMap<>();
        for (Object[] folder : new Object[][] {{f, "F"}, {UUID.randomUUID(), "G"}}) {
            // Both folders have the default folder as parent, so they appear as children of the
            // root node.
            folders.put(folder[0].toString(), new HashMap<>(Map.of("name", folder[1], "parentId", ItemUtils.defaultFolderId().toString())));
        }
        SettingsStore.instance().save(SettingsPaths.resolve("bookmark-folders.settings"), folders);
        Map<String, Object> bookmarks = new LinkedHashMap<>();
        // The LinkedHashMap keeps keys "0" and "1" in order; the empty folderId puts alpha at the
        // root, and beta's timestamp of 2000 ms is later checked in its formatted form.
        bookmarks.put("0", new HashMap<>(Map.of("id", UUID.randomUUID().toString(), "folderId", "", "name", "alpha", "query", "{\"n\": 1}", "timestamp", 1000L)));
        bookmarks.put("1", new HashMap<>(Map.of("id", UUID.randomUUID().toString(), "folderId", f.toString(), "name", "beta", "query", "{\"n\": 2}", "timestamp", 2000L)));
        SettingsStore.instance().save(SettingsPaths.resolve("bookmarks.settings"), bookmarks);
        // The manager reads the seeded files, and restart() comes before the window so expansion
        // state is read from this test's home.
        BookmarkManager.getInstance().load();
        restart();
        window = new MainWindow(display);
    }

    @AfterEach
    void close() {
        window.getShell().dispose();
    }

    /** What a new process starts with: the expansion file not read yet. */
    static void restart() throws Exception {
        // ExpansionStore holds static state: loaded goes back to false so the file is read again,
        // the user map is replaced and the shared map is cleared in place.
        for (String name : List.of("loaded", "userExpansions", "sharedExpansions")) {
            Field field = ExpansionStore.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("sharedExpansions")) {
                ((Map) field.get(null)).clear();
            } else {
                field.set(null, name.equals("loaded") ? false : new HashMap<>());
            }
        }
    }

    void waitFor(BooleanSupplier condition) {
        // 10-second deadline; when no event is pending, a 20 ms timer wakes sleep() so the
        // condition is checked again, and the final assertion fails on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the action on the shell of that title once it is open, e.g. a modal dialog. */
    void later(String title, Consumer<Shell> action) {
        // Every 50 ms it looks for a shell with exactly this title and runs the action on it,
        // rescheduling itself until one appears; it must be called before the press that opens the
        // modal dialog, since that press does not return until the dialog closes.
        display.timerExec(50, () -> Arrays.stream(display.getShells()).filter(s -> title.equals(s.getText())).findFirst()
                .ifPresentOrElse(action, () -> later(title, action)));
    }

    static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control c : parent.getChildren()) {
            // With text null, the first control of the type matches; otherwise only a Button whose
            // text, ampersands removed, equals text. The search is depth-first.
            if (type.isInstance(c) && (text == null || c instanceof Button && ((Button) c).getText().replace("&", "").equals(text))) {
                return type.cast(c);
            }
            T found = c instanceof Composite ? find((Composite) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void press(Composite parent, String button) {
        find(parent, Button.class, button).notifyListeners(SWT.Selection, new Event());
    }

    static TreeNode node(FolderTreePanel panel, String... path) {
        // Starts at the first root node and follows one child per name; orElseThrow fails on a
        // missing name, and an empty path returns the root.
        TreeNode node = panel.contentProvider.getRootNodes().iterator().next();
        for (String name : path) {
            node = Arrays.stream(panel.contentProvider.getChildren(node)).map(TreeNode.class::cast)
                    .filter(n -> n.getName().equals(name)).findFirst().orElseThrow();
        }
        return node;
    }

    static void select(FolderTreePanel panel, String... path) {
        panel.treeViewer.setSelection(new StructuredSelection(node(panel, path)), true);
    }

    static List<String> names(Object[] nodes) {
        // Sorted so assertions do not depend on the order the provider returns.
        return Arrays.stream(nodes).map(n -> ((TreeNode) n).getName()).sorted().toList();
    }

    static void expand(Tree tree, TreeItem item) {
        Event e = new Event();
        e.item = item;
        // setExpanded fires no event, so Expand is sent first to run the listeners that fill
        // children and record expansion.
        tree.notifyListeners(SWT.Expand, e);
        item.setExpanded(true);
    }

    static TreeItem child(Tree tree, TreeItem parent, String name) {
        expand(tree, parent);
        return Arrays.stream(parent.getItems()).filter(i -> i.getText().equals(name)).findFirst().orElseThrow();
    }

    SaveQueryDialog saveDialog() {
        // A query named q in a non-blocking dialog, so its folder tree can be driven directly.
        BookmarkEntry query = new BookmarkEntry("{}");
        query.setName("q");
        SaveQueryDialog dialog = new SaveQueryDialog(window.getShell(), query, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    @Test
    void saveQueryPutsTheBookmarkInThePickedFolderAndShowsItNextTime() {
        CollectionViewer view = CollectionViewer.open(session, "shop", "items");
        // Queued before the Bookmark press that opens the modal dialog: names the bookmark mine,
        // picks folder F and presses OK.
        later("Save Query", s -> {
            SaveQueryDialog dialog = (SaveQueryDialog) s.getData();
            dialog.name.setText("mine");
            select(dialog.folders, "F");
            press(s, "OK");
        });
        press(view, "Bookmark");
        // The new bookmark sits in F both in memory and in bookmarks.settings.
        assertEquals(f, BookmarkManager.getInstance().getItems().stream().filter(b -> b.getName().equals("mine")).findFirst().orElseThrow().getFolderId());
        assertTrue(SettingsStore.instance().load(SettingsPaths.resolve("bookmarks.settings")).values().stream()
                .anyMatch(m -> "mine".equals(((Map) m).get("name"))));
        Tree resources = (Tree) window.getResourcesPane().getChildren()[0];
        resources.notifyListeners(SWT.FocusIn, new Event());
        TreeItem folder = child(resources, child(resources, resources.getItem(0), "Saved Queries"), "F");
        expand(resources, folder);
        // F now holds beta and mine in no fixed order, hence the set.
        assertEquals(Set.of("beta", "mine"), Set.of(folder.getItem(0).getText(), folder.getItem(1).getText()));

        // A one-element array carries the value out of the lambda.
        String[] shown = new String[1];
        later("Save Query", s -> {
            shown[0] = ((SaveQueryDialog) s.getData()).folders.getSelectedFolder().getName();
            press(s, "Cancel");
        });
        press(view, "Bookmark");
        // The next Save Query dialog preselects F, the folder picked before.
        assertEquals("F", shown[0]);
    }

    @Test
    void folderTreeSearchesAndRenamesFolders() {
        SaveQueryDialog dialog = saveDialog();
        FolderTreePanel panel = dialog.folders;
        // The root is expanded so tree items exist for the search.
        panel.contentProvider.expandNode(node(panel));
        Control[] bar = find(dialog.getShell(), SearchBar.class, null).getChildren();
        ((Text) bar[0]).setText("bet");
        // Typing "bet" matches beta only: F is expanded to show it, and alpha is filtered out of
        // the root's children.
        assertEquals("1 found", ((Label) bar[1]).getText());
        assertTrue(panel.treeViewer.getExpandedState(node(panel, "F")));
        assertEquals(List.of("F", "G"), names(panel.contentProvider.getChildren(node(panel))));
        // The x button clears the search: F collapses, the root stays expanded and alpha is back.
        press(dialog.getShell(), "x");
        assertFalse(panel.treeViewer.getExpandedState(node(panel, "F")));
        assertTrue(panel.treeViewer.getExpandedState(node(panel)));
        assertEquals(List.of("F", "G", "alpha"), names(panel.contentProvider.getChildren(node(panel))));

        List<String> warnings = new ArrayList<>();
        select(panel, "F");
        // Four renames of F through F2 and the cell editor: empty, 126 characters, the existing
        // name G, then H; the first three each open a warning shell, and only H takes effect.
        for (String name : List.of("", "x".repeat(126), "G", "H")) {
            if (!name.equals("H")) {
                // The expected title is chosen by how many warnings have come so far, so the
                // warnings must appear in this order.
                later(List.of("Empty folder name", "Folder name is too long", "Folder name exists").get(warnings.size()), s -> {
                    warnings.add(s.getText());
                    press(s, "OK");
                });
            }
            Event f2 = new Event();
            f2.keyCode = SWT.F2;
            panel.tree.notifyListeners(SWT.KeyDown, f2);
            find(panel.tree, Text.class, null).setText(name);
            // Commits the text typed into the editor's Text found under the tree.
            panel.treeViewer.applyEditorValue();
        }
        assertEquals(3, warnings.size());
        // The rename to H shows in the tree and in bookmark-folders.settings under F's id.
        assertEquals(List.of("G", "H", "alpha"), names(panel.contentProvider.getChildren(node(panel))));
        assertEquals("H", ((Map) SettingsStore.instance().load(SettingsPaths.resolve("bookmark-folders.settings")).get(f.toString())).get("name"));
        dialog.close();
    }

    @Test
    void openDialogLoadsTheSelectedQueryIntoTheTab() {
        CollectionViewer view = CollectionViewer.open(session, "shop", "items");
        String[] seen = new String[2];
        later("Open Saved Query", s -> {
            // Open on a folder leaves the dialog open, since the same callback then selects beta
            // and opens it.
            SavedQueriesView queries = ((QueryTreeDialog) s.getData()).queryPanel;
            select(queries.panel, "F");
            press(s, "Open");
            seen[0] = queries.getSelectedElement().getName();
            select(queries.panel, "F", "beta");
            // Column 1 shows the bookmark time formatted by TimeFormat; 2000 ms is beta's
            // timestamp.
            seen[1] = queries.panel.tree.getSelection()[0].getText(1);
            press(s, "Open");
        });
        press(view, "Open Query");
        assertArrayEquals(new String[] {"My Resources", TimeFormat.format(Instant.ofEpochMilli(2000))}, seen);
        // Open loads beta's query text into the viewer.
        assertEquals("{\"n\": 2}", view.getQuery().getText());

        later("Open Saved Query", s -> {
            SavedQueriesView queries = ((QueryTreeDialog) s.getData()).queryPanel;
            select(queries.panel, "alpha");
            // A double-click on alpha opens it; the query text is then checked through waitFor
            // rather than at once.
            queries.panel.tree.notifyListeners(SWT.MouseDoubleClick, new Event());
        });
        press(view, "Open Query");
        waitFor(() -> view.getQuery().getText().equals("{\"n\": 1}"));
    }

    @Test
    void openWithAnActionOpensTheQueryInANewTab() {
        CollectionViewer view = CollectionViewer.open(session, "shop", "items");
        int tabs = window.getTabFolder().getItemCount();
        later("Open Saved Query", s -> {
            select(((QueryTreeDialog) s.getData()).queryPanel.panel, "F", "beta");
            // Open with... opens a second shell titled after the bookmark, so its handler is
            // queued before the press; choosing a new tab adds one tab holding beta's query and
            // leaves the original viewer's query null.
            later("Open beta", m -> press(m, "Open in a new tab"));
            press(s, "Open with...");
        });
        press(view, "Open Query");
        waitFor(() -> window.getTabFolder().getItemCount() == tabs + 1);
        assertEquals("{\"n\": 2}", ((CollectionViewer) window.getTabFolder().getSelection().getControl()).getQuery().getText());
        assertNull(view.getQuery().getText());
    }

    @Test
    void bookmarksFollowTheTabsQueryType() {
        // A minimal aggregation bookmark in the default folder, added straight into the manager's
        // item list.
        BookmarkItem aggregation = new BookmarkItem() {
            public boolean isEquivalentTo(BookmarkItem other) { return false; }
            public ItemType getType() { return ItemType.AGGREGATION; }
            public ItemUtils getCategory() { return ItemUtils.QUERIES; }
            public String toXml() { return ""; }
            public CopyableItem duplicate() { return this; }
            public ItemKind getKind() { return getType(); }
        };
        aggregation.setId(UUID.randomUUID());
        aggregation.setName("agg");
        aggregation.setFolderId(ItemUtils.defaultFolderId());
        ((List) BookmarkManager.getInstance().getItems()).add(aggregation);
        SaveQueryDialog dialog = saveDialog();
        BookmarkContentProvider provider = dialog.folders.contentProvider;
        ContentRoot root = provider.getRootNodes().iterator().next();
        // In the default tab only query bookmarks show; after switching to AGGREGATION_EDITOR, agg
        // replaces alpha.
        assertEquals(List.of("F", "G", "alpha"), names(provider.getChildren(root)));
        provider.setCurrentTab(TabType.AGGREGATION_EDITOR);
        assertEquals(List.of("F", "G", "agg"), names(provider.getChildren(root)));
        dialog.close();
    }

    @Test
    void expandedFoldersComeBackOnTheNextStartSharedOnesToo() throws Exception {
        SaveQueryDialog dialog = saveDialog();
        Tree tree = dialog.folders.tree;
        // F is expanded; G is expanded and then collapsed by a Collapse event, so only F should be
        // stored.
        expand(tree, child(tree, tree.getItem(0), "F"));
        Event collapse = new Event();
        collapse.item = child(tree, tree.getItem(0), "G");
        expand(tree, (TreeItem) collapse.item);
        tree.notifyListeners(SWT.Collapse, collapse);
        dialog.close();
        ObjectId id = new ObjectId();
        Shell shell = new Shell(display);
        TreeViewer viewer = new TreeViewer(shell);
        // A separate viewer over one team folder node, so shared expansion is stored under the key
        // T.
        viewer.setContentProvider(new FilteredTreeContentProvider(window, viewer, null));
        TeamSharingFolderNode team = new TeamSharingFolderNode(new SharedFolder(id, "Team", null, AccessLevel.ADMIN), ConnectionType.MONGODB_CONNECTION);
        viewer.setInput(List.of(team));
        new SavedQueryExpansionStore(viewer, List.of(team), "T");
        expand(viewer.getTree(), viewer.getTree().getItem(0));
        Map file = SettingsStore.instance().load(SettingsPaths.resolve("query-manager.settings"));
        // query-manager.settings keeps user expansions under EXPANDED_NODES by SAVE_QUERY mode,
        // holding only F's id, and shared ones under EXPANDED_NODES_SHARED, mapping the team
        // folder's hex id to an empty set.
        assertEquals(Set.of(f.toString()), ((Map) ((Map) file.get("EXPANDED_NODES")).get(TabMode.SAVE_QUERY.name())).get("local0"));
        assertEquals(Map.of(id.toHexString(), Set.of()), ((Map) file.get("EXPANDED_NODES_SHARED")).get("T"));

        // After restart() the in-memory state is gone, so what follows is read back from the file.
        restart();
        TeamSharingFolderNode again = new TeamSharingFolderNode(new SharedFolder(id, "Team", null, AccessLevel.ADMIN), ConnectionType.MONGODB_CONNECTION);
        viewer.setInput(List.of(again));
        // restoreExpanded re-expands the new team node matched by its ObjectId.
        new SavedQueryExpansionStore(viewer, List.of(new DefaultRoot(), again), "T").restoreExpanded(viewer);
        assertTrue(viewer.getExpandedState(again));
        FolderTreePanel panel = saveDialog().folders;
        // Both SaveQueryDialog and QueryTreeDialog restore F expanded and G collapsed.
        assertTrue(panel.treeViewer.getExpandedState(node(panel, "F")));
        assertFalse(panel.treeViewer.getExpandedState(node(panel, "G")));
        QueryTreeDialog open = new QueryTreeDialog(window.getShell(), (query, newTab) -> { });
        open.setBlockOnOpen(false);
        open.open();
        assertTrue(open.queryPanel.panel.treeViewer.getExpandedState(node(open.queryPanel.panel, "F")));
        open.close();

        // The team folder is not there at the next start: what was saved for it is kept.
        restart();
        // After another restart the team folder is not in any tree; expanding G rewrites the file,
        // and the entry saved for T stays unchanged.
        Tree folders = saveDialog().folders.tree;
        expand(folders, child(folders, folders.getItem(0), "G"));
        file = SettingsStore.instance().load(SettingsPaths.resolve("query-manager.settings"));
        assertEquals(Map.of(id.toHexString(), Set.of()), ((Map) file.get("EXPANDED_NODES_SHARED")).get("T"));
        shell.dispose();
    }
}
