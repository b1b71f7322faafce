/*
 * UI tests for shared folders run against a MongoStandIn database, with a temporary home and a
 * signed-in account set up before each test and a main window opened over them. Dialogs here wait
 * in their own event loops, so a test queues its in-dialog steps with whenOpen before the call
 * that opens the dialog. A failure in such a step is stored in a static field and closes the open
 * JFace windows so the waiting call returns; close then rethrows it. The static helpers are also
 * used by ResourcesTreeTest, and the last two tests check the access panel and copy-mode rules
 * without the window.
 */
package sharing.access.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.sharing.AccessEntry;
import t3.sharing.AccessLevel;
import t3.sharing.SharedFolder;
import t3.sharing.service.SharingService;
import t3.stubs.MongoStandIn;
import t3.utils.AppPaths;
import t3.utils.SettingsStore;
import utils.connman.ConnectionItem;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;
import utils.connman.ConnectionSettings;

public class SharingTest {
    /**
     * A failing whenOpen step sets this field; close rethrows it once and clears it.
     */
    static Throwable failure;
    @TempDir
    Path home;
    MongoStandIn mongo;
    MainWindow window;

    @BeforeEach
    void open() throws Exception {
        // The home is set first, so the settings that signIn saves go to this test's directory.
        System.setProperty("t3.home", home.toString());
        mongo = MongoStandIn.start(0);
        signIn(mongo);
        window = new MainWindow(Display.getDefault());
        window.getShell().open();
    }

    @AfterEach
    void close() throws Throwable {
        window.getShell().dispose();
        mongo.close();
        // The window and the server are closed before a stored failure is rethrown, and the field
        // is cleared before the throw so the next test starts without it.
        if (failure != null) {
            Throwable t = failure;
            failure = null;
            throw t;
        }
    }

    /** Points the sharing service at the stand-in and signs in a member of its seeded folder. */
    public static void signIn(MongoStandIn mongo) {
        SettingsStore.instance().save(AppPaths.settingsFile("sharing.settings"), new HashMap<>(Map.of("uri", mongo.settings(null).getUri())));
        SettingsStore.instance().save(AppPaths.settingsFile("account.settings"),
                new HashMap<>(Map.of("email", "sam@example.com", "name", "Sam Taylor")));
    }

    /** Runs the step in the next window that opens, after what it queued; a failure closes it. */
    public static void whenOpen(Runnable step) {
        Display display = Display.getDefault();
        display.asyncExec(() -> {
            // readAndDispatch returns false once the queue is empty, so this empty loop first
            // drains everything already queued for the new window before the step runs.
            while (display.readAndDispatch()) {
            }
            try {
                step.run();
            } catch (Throwable t) {
                failure = t;
                for (Shell shell : display.getShells()) {
                    if (shell.getData() instanceof Window) {
                        ((Window) shell.getData()).close();
                    }
                }
            }
        });
    }

    /**
     * Searches depth first for every control of the given type under parent, nested composites
     * included; the result is in tree order, so get(0) is the first such control.
     */
    public static <T> List<T> controls(Composite parent, Class<T> type) {
        List<T> all = new ArrayList<>();
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                all.add(type.cast(c));
            }
            if (c instanceof Composite) {
                all.addAll(controls((Composite) c, type));
            }
        }
        return all;
    }

    static Button button(Window window, String text) {
        // The label must match exactly, mnemonic ampersand included, as in &Finish; when no button
        // matches, orElseThrow throws NoSuchElementException.
        return controls(window.getShell(), Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    public static void press(Window window, String text) {
        // Sends the Selection event straight to the button's listeners instead of simulating a
        // mouse click.
        button(window, text).notifyListeners(SWT.Selection, new Event());
    }

    /** Chooses the copy option of the row in the option column's drop-down list. */
    public static void choose(TreeItem row, CredentialCopyMode mode) {
        // The JFace column viewer is reached through the data key that its ViewerColumn stores on
        // column 1, and editElement opens that cell's editor, whose CCombo is then the first one
        // in the tree.
        ColumnViewer viewer = ((ViewerColumn) row.getParent().getColumn(1).getData("org.eclipse.jface.columnViewer")).getViewer();
        viewer.editElement(row.getData(), 1);
        CCombo combo = controls(row.getParent(), CCombo.class).get(0);
        // The mode is found by its display text, and the DefaultSelection event is what commits
        // the combo's value.
        combo.select(combo.indexOf(mode.getDisplayString(null)));
        combo.notifyListeners(SWT.DefaultSelection, new Event());
    }

    /**
     * Stores a connection with a fixed password, so the tests can check that shared copies drop
     * it.
     */
    static ConnectionMeta save(String name, String username) {
        ConnectionSettings settings = new ConnectionSettings();
        settings.name = name;
        settings.username = username;
        settings.password = "secret";
        ConnectionMeta connection = new ConnectionMeta(UUID.randomUUID(), settings);
        ConnectionRegistry.getInstance().save(connection);
        return connection;
    }

    @Test
    void createsASharedFolderWithCopiesOfTheCheckedConnections() {
        save("A", "ada");
        save("B", "bob");
        List<String> refusal = new ArrayList<>();
        // The first click is refused with a message window; the queued step records that window's
        // title and closes it, so click returns.
        whenOpen(() -> {
            Shell message = Display.getDefault().getActiveShell();
            refusal.add(message.getText());
            message.close();
        });
        MainWindowDriver.click(window, "Create Shared Folder...");
        assertEquals(List.of("License required"), refusal);

        // The dialog is then opened directly, past the license check of the menu item.
        CreateSharedFolderDialog dialog = new CreateSharedFolderDialog();
        List<Boolean> checks = new ArrayList<>();
        whenOpen(() -> {
            controls(dialog.getShell(), Text.class).get(0).setText("Team X");
            press(dialog, "&Next >");
            ConnectionTree tree = controls(dialog.getShell(), ConnectionTree.class).get(0);
            TreeItem[] rows = controls(tree, Tree.class).get(0).getItem(0).getItems();
            // Deselect-all and select-all are each checked through one row: the first row is
            // unchecked after deselecting, and the second is checked after selecting.
            tree.deselectAllItem.notifyListeners(SWT.Selection, new Event());
            checks.add(rows[0].getChecked());
            tree.selectAllItem.notifyListeners(SWT.Selection, new Event());
            checks.add(rows[1].getChecked());
            // Only A is set to keep its user name, and the copy of B, left as it is, has no user
            // name.
            choose(rows[0], CredentialCopyMode.COPY_USERNAME);
            press(dialog, "&Finish");
        });
        assertEquals(Window.OK, dialog.open());
        assertEquals(List.of(false, true), checks);

        Shell notice = Arrays.stream(window.getShell().getShells()).filter(s -> s.getText().equals("Success")).findFirst().orElseThrow();
        assertEquals("You have successfully created the shared folder Team X.", controls(notice, Label.class).get(0).getText());
        notice.dispose();
        SharedFolder folder = SharingService.INSTANCE.getSharedFolders().get(1);
        assertEquals(List.of("Team X", AccessLevel.ADMIN), List.of(folder.getName(), folder.getAccessLevel()));
        Map<String, String> usernames = new HashMap<>();
        for (ConnectionItem copy : SharingService.INSTANCE.getItems(folder)) {
            assertFalse(copy.hasPassword());
            usernames.put(copy.getName(), copy.getUsername());
        }
        assertEquals(Arrays.asList("ada", null), Arrays.asList(usernames.get("A"), usernames.get("B")));
        assertEquals(2, usernames.size());

        Tree resources = (Tree) window.getResourcesPane().getChildren()[0];
        // The new folder also appears as the third root of the resources tree.
        assertEquals(List.of("My Resources", "Team Resources", "Team X"), Arrays.stream(resources.getItems()).map(TreeItem::getText).toList());
    }

    static List<String> rows(AccessTreePanel panel) {
        return Arrays.stream(panel.getViewer().getTree().getItems())
                .map(i -> ((PermissionNode) i.getData()).getEmail() + " " + ((PermissionNode) i.getData()).getAccessLevel()).toList();
    }

    /** Opens the row's context menu and chooses the item, in the submenu when one is given. */
    static void menu(AccessTreePanel panel, int row, String item, String subItem) {
        Tree tree = panel.getViewer().getTree();
        tree.setSelection(tree.getItem(row));
        tree.getMenu().notifyListeners(SWT.Show, new Event());
        MenuItem found = Arrays.stream(tree.getMenu().getItems()).filter(i -> i.getText().equals(item)).findFirst().orElseThrow();
        if (subItem != null) {
            Menu sub = found.getMenu();
            found = Arrays.stream(sub.getItems()).filter(i -> i.getText().equals(subItem)).findFirst().orElseThrow();
        }
        found.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void managesTheAccessOfASharedFolderFromItsRoot() {
        Tree resources = (Tree) window.getResourcesPane().getChildren()[0];
        // Row 1 is Team Resources, the seeded shared folder, and the first item of its context
        // menu opens the access dialog.
        resources.setSelection(resources.getItem(1));
        List<Object> seen = new ArrayList<>();
        whenOpen(() -> {
            ManageAccessDialog dialog = MainWindowDriver.dialog(ManageAccessDialog.class);
            AccessTreePanel panel = controls(dialog.getShell(), AccessTreePanel.class).get(0);
            seen.addAll(List.of(dialog.getShell().getText(), button(dialog, "&Finish").isEnabled(), rows(panel)));
            // Row 1 is lowered to read-only and row 2 is revoked; the rows follow the member list
            // shown in the asserted order.
            menu(panel, 1, "&Change access level", "&Read only");
            menu(panel, 2, "&Revoke access", null);
            Text search = controls(dialog.getShell(), Text.class).get(0);
            // The filter leaves a single row, whose level shows the change made just before it.
            search.setText("LIMA");
            seen.add(rows(panel));
            search.setText("");
            press(dialog, "&Finish");
        });
        resources.getMenu().notifyListeners(SWT.Show, new Event());
        resources.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("Manage access for Team Resources", true,
                List.of("sam@example.com ADMIN", "ana@example.com READWRITE", "bo@example.com READONLY"),
                List.of("ana@example.com READONLY")), seen);

        SharedFolder folder = SharingService.INSTANCE.getSharedFolders().get(0);
        seen.clear();
        whenOpen(() -> {
            ManageAccessDialog dialog = MainWindowDriver.dialog(ManageAccessDialog.class);
            AccessTreePanel panel = controls(dialog.getShell(), AccessTreePanel.class).get(0);
            seen.addAll(List.of(dialog.getShell().getText(), button(dialog, "&Finish").isEnabled(), rows(panel),
                    panel.getViewer().getTree().getColumnCount()));
            dialog.close();
        });
        // The second dialog is opened for a copy of the folder with READWRITE access only. Its
        // title becomes View access, Finish is disabled, the table has 3 columns, and the rows
        // show the level change and the revocation saved by the first dialog.
        new ManageAccessDialog(new SharedFolder(folder.getId(), folder.getName(), null, AccessLevel.READWRITE)).open();
        assertEquals(List.of("View access for Team Resources", false,
                List.of("sam@example.com ADMIN", "ana@example.com READONLY"), 3), seen);
    }

    static PermissionNode member(String email, AccessLevel level, boolean active) {
        AccessEntry entry = new AccessEntry();
        entry.setUsername(email);
        entry.setAccessLevel(level);
        entry.setActive(active);
        return new PermissionNode(entry);
    }

    @Test
    void findsMembersByEmailOrNameAndDrawsTheInitialsOfAOneLetterName() {
        Shell shell = new Shell();
        shell.setLayout(new FillLayout());
        AccessEntry bo = new AccessEntry();
        bo.setUsername("Bo@Example.com");
        bo.setName("Q");
        bo.setActive(true);
        AccessTreePanel panel = new AccessTreePanel(shell, AccessLevel.ADMIN,
                new ArrayList<>(List.of(new PermissionNode(bo), member("ana@example.com", AccessLevel.ADMIN, true))));
        shell.setSize(600, 200);
        shell.open();
        // Dispatching until the queue is idle lets the opened shell lay out and paint, so the
        // initials of the one-letter name are drawn before searching.
        while (Display.getDefault().readAndDispatch()) {
        }
        // With the second flag true, Q finds the one-letter name and q finds nothing, while bo@
        // with both flags false matches the mixed-case e-mail.
        assertEquals(List.of(1, 1, 0), List.of(panel.search("bo@", false, false), panel.search("Q", true, false), panel.search("q", true, false)));
        shell.dispose();
    }

    @Test
    void keepsAnActiveAdminEditsWhatThePanelMayAndOffersCopyOptionsByKind() {
        Shell shell = new Shell();
        PermissionNode admin = member("a@example.com", AccessLevel.ADMIN, true), inactiveAdmin = member("b@example.com",
                AccessLevel.ADMIN, false), self = member("sam@example.com", AccessLevel.READONLY, true);
        List<PermissionNode> members = new ArrayList<>(List.of(admin, inactiveAdmin, self));
        AccessTreePanel panel = new AccessTreePanel(shell, AccessLevel.ADMIN, members);
        AccessTreePanel viewer = new AccessTreePanel(shell, AccessLevel.READWRITE, members);
        AccessTreePanel noLevel = new AccessTreePanel(shell, null, members);
        // An active admin cannot be revoked, while an inactive admin and a read-only member can.
        assertEquals(List.of(false, true, true), List.of(panel.canRevoke(admin), panel.canRevoke(inactiveAdmin), panel.canRevoke(self)));
        // For editing, the admin panel allows only the read-only member and refuses the active
        // admin; a READWRITE panel refuses that member; a panel with no level refuses the member
        // but allows the active admin.
        assertEquals(List.of(false, true, false, false, true), List.of(new AccessEditingSupport(panel).canEdit(admin),
                new AccessEditingSupport(panel).canEdit(self), new AccessEditingSupport(viewer).canEdit(self),
                new AccessEditingSupport(noLevel).canEdit(self), new AccessEditingSupport(noLevel).canEdit(admin)));
        shell.dispose();

        // The offered copy modes depend on the flag: without it COPY_USERNAME comes first, with it
        // COPY_USERNAME_IF_APPLICABLE comes second, and NONE is last in both.
        assertEquals(List.of(CredentialCopyMode.COPY_USERNAME, CredentialCopyMode.DO_NOT_COPY, CredentialCopyMode.NONE),
                List.of(CredentialCopyMode.getValues(false)));
        assertEquals(List.of(CredentialCopyMode.DO_NOT_COPY, CredentialCopyMode.COPY_USERNAME_IF_APPLICABLE, CredentialCopyMode.NONE),
                List.of(CredentialCopyMode.getValues(true)));
    }
}
