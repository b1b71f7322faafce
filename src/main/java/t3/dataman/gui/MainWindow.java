/*
 * Builds and runs the application's main SWT window: a menu bar, a sidebar beside a tab folder,
 * and feature tabs that are written to tabs.settings when the window closes and reopened from that
 * file when the next window is built. The constructor sets the static instance first, then fills
 * the menus and lets ScriptJobTab and MaskingTabHost install themselves. After that it builds the
 * panes and restores the saved tabs. openTab keeps each tab's TabState on its CTabItem, and
 * saveTabs reads it back from there. main runs the event loop until the shell is disposed.
 */
package t3.dataman.gui;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import app.report.html.AnalysisReportDialog;
import app.tree.dnd.TreeModelController;
import sharing.access.ui.CreateSharedFolderDialog;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTabHost;
import t3.dataman.gui.mapping.ExportDialog;
import t3.dataman.gui.reschema.ReschemaTabState;
import t3.dataman.gui.scriptjob.ScriptJobTab;
import t3.utils.AppPaths;
import t3.utils.SettingsStore;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.connman.ui.AiSettingsDialog;
import t3.utils.tab.ui.common.TabType;
import t3.utils.tabs.Tab;
import t3.utils.tabs.TabState;
import utils.connman.ConnectionPanel;

/**
 * The main window: a menu bar, a sidebar with the Resources and Connections trees, and a tab
 * folder for the feature tabs. It is the parent shell of every dialog.
 */
public class MainWindow {
    /**
     * The window built most recently, set at the start of its constructor; null until a window is
     * built.
     */
    private static MainWindow instance;

    private final Shell shell;
    private final Menu menuBar;
    private final Composite resourcesPane;
    private final TreeModelController resourcesTree;
    private final Composite connectionsPane;
    private final CTabFolder tabFolder;
    /** Per saved tab type, how the tab is opened again from its saved map. */
    private final Map<String, Consumer<Map>> tabRestorers = Map.of(
            "ReschemaTabState", map -> openTab(new ReschemaTabState(map), TabType.RESCHEMA_TAB));

    public MainWindow(Display display) {
        // Set first so that code run during construction, such as the install calls below, can
        // reach this window through getInstance.
        instance = this;
        // The colour of the hints of styled labels (StyledString.QUALIFIER_STYLER).
        JFaceResources.getColorRegistry().put(JFacePreferences.QUALIFIER_COLOR, new RGB(112, 112, 112));
        shell = new Shell(display);
        shell.setText("T3 Data Manager");
        shell.setLayout(new FillLayout());

        menuBar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(menuBar);
        Menu fileMenu = addMenu("&File");
        MenuItem exit = new MenuItem(fileMenu, SWT.PUSH);
        exit.setText("E&xit");
        exit.addListener(SWT.Selection, e -> shell.close());
        Menu connectionsMenu = addMenu("&Connections");
        MenuItem manage = new MenuItem(connectionsMenu, SWT.PUSH);
        manage.setText("&Manage Connections...");
        manage.addListener(SWT.Selection, e -> new ConnectionPanel(shell).open());
        MenuItem ai = new MenuItem(connectionsMenu, SWT.PUSH);
        ai.setText("&AI Settings...");
        ai.addListener(SWT.Selection, e -> new AiSettingsDialog(shell).open());
        // menuBar is already assigned, so addMenu works here, and any menus added now come after
        // Connections and before Collection. resourcesPane, connectionsPane and tabFolder are not
        // assigned yet, so their getters still return null.
        ScriptJobTab.install(this);
        MaskingTabHost.install(this);

        Menu collectionMenu = addMenu("&Collection");
        MenuItem analyse = new MenuItem(collectionMenu, SWT.PUSH);
        analyse.setText("Analyse collection...");
        // The selected collection is looked up each time the item is chosen, not when the menu is
        // built.
        analyse.addListener(SWT.Selection, e -> AnalysisReportDialog.open(shell, OpenConnectionsTree.getInstance().getSelectedCollection()));
        MenuItem sqlExport = new MenuItem(collectionMenu, SWT.PUSH);
        sqlExport.setText("Export Collection to &SQL...");
        sqlExport.addListener(SWT.Selection, e -> ExportDialog.openForSelection(shell));
        MenuItem reschema = new MenuItem(addMenu("&Tools"), SWT.PUSH);
        reschema.setText("&Reschema");
        // Each choice opens another Reschema tab with a fresh state, even if one is already open.
        reschema.addListener(SWT.Selection, e -> openTab(new ReschemaTabState(), TabType.RESCHEMA_TAB));
        MenuItem share = new MenuItem(addMenu("&Sharing"), SWT.PUSH);
        share.setText("Create &Shared Folder...");
        share.addListener(SWT.Selection, e -> new CreateSharedFolderDialog().createSharedFolder(null));

        SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
        TabFolder sidebar = new TabFolder(sash, SWT.TOP);
        resourcesPane = addSidebarTab(sidebar, "Resources");
        resourcesTree = new TreeModelController(resourcesPane);
        connectionsPane = addSidebarTab(sidebar, "Connections");
        new OpenConnectionsTree(connectionsPane);
        tabFolder = new CTabFolder(sash, SWT.BORDER | SWT.CLOSE);
        // The sidebar is the sash's first child and gets a quarter of the width; the tab folder
        // gets three quarters.
        sash.setWeights(1, 3);
        shell.setSize(1200, 800);

        // Runs last because openTab needs tabFolder. The Close listener writes the tabs before the
        // shell is disposed, while their items still exist.
        restoreTabs();
        shell.addListener(SWT.Close, e -> saveTabs());
    }

    public void openTab(TabState state, TabType tabType) {
        Tab tab = state.createTab(tabType);
        CTabItem item = new CTabItem(tabFolder, SWT.CLOSE);
        item.setText(tab.getTitle());
        // The control is created with the folder as its parent, which a CTabItem's control must
        // have.
        item.setControl(tab.createControl(tabFolder));
        // saveTabs writes only the items that carry a TabState here.
        item.setData(state);
        tabFolder.setSelection(item);
    }

    private static Path tabsFile() {
        return AppPaths.settingsFile("tabs.settings");
    }

    /**
     * Opens the tabs open when the window was last closed.
     */
    private void restoreTabs() {
        Map saved = SettingsStore.instance().load(tabsFile());
        if (saved != null) {
            // Each saved map names its kind under "type". A map with no restorer in tabRestorers
            // is skipped, and the others reopen in their saved order.
            for (Object map : (List) saved.get("tabs")) {
                Consumer<Map> restorer = tabRestorers.get(((Map) map).get("type"));
                if (restorer != null) {
                    restorer.accept((Map) map);
                }
            }
        }
    }

    private void saveTabs() {
        List<Map> tabs = new ArrayList<>();
        for (CTabItem item : tabFolder.getItems()) {
            // Items with no TabState as data are not written, so tabs added to the folder without
            // openTab are not restored.
            if (item.getData() instanceof TabState state) {
                tabs.add(state.toMap());
            }
        }
        Map<String, Object> saved = new HashMap<>();
        saved.put("tabs", tabs);
        // The file holds one map with the key "tabs", whose list follows the folder's order, which
        // restoreTabs reads back.
        SettingsStore.instance().save(tabsFile(), saved);
    }

    private static Composite addSidebarTab(TabFolder sidebar, String title) {
        TabItem item = new TabItem(sidebar, SWT.NONE);
        item.setText(title);
        // With FillLayout, the one control put in the pane, such as a tree, fills the whole
        // sidebar tab.
        Composite pane = new Composite(sidebar, SWT.NONE);
        pane.setLayout(new FillLayout());
        item.setControl(pane);
        return pane;
    }

    /**
     * A new menu of the menu bar.
     */
    public Menu addMenu(String title) {
        MenuItem item = new MenuItem(menuBar, SWT.CASCADE);
        item.setText(title);
        // The drop-down menu belongs to the shell and hangs on the cascade item; callers add their
        // items to the menu that is returned.
        Menu menu = new Menu(shell, SWT.DROP_DOWN);
        item.setMenu(menu);
        return menu;
    }

    public static MainWindow getInstance() {
        return instance;
    }

    public Shell getShell() {
        return shell;
    }

    public Composite getResourcesPane() {
        return resourcesPane;
    }

    public TreeModelController getResourcesTree() {
        return resourcesTree;
    }

    public Composite getConnectionsPane() {
        return connectionsPane;
    }

    public CTabFolder getTabFolder() {
        return tabFolder;
    }

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new MainWindow(display).getShell();
        shell.open();
        // Dispatches events and sleeps when none are queued, until the shell is closed and
        // disposed; then the display is released.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
