package t3.utils.querybookmarks;

import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import t3.dataman.gui.TabManager;
import t3.utils.docsview.TaskManager;

/**
 * The context of a collection tab: the tabs it lives in, its title and the operations it runs.
 */
public class CollectionTabContext {
    private final TabManager tabManager;
    private final String title;
    private final TaskManager operations = new TaskManager();

    public CollectionTabContext(TabManager tabManager, String title) {
        this.tabManager = tabManager;
        this.title = title;
    }

    public TabManager getTabManager() {
        return tabManager;
    }

    /**
     * The window's title names the collection being reloaded.
     */
    public void onReload(Shell shell) {
        shell.setText("T3 Data Manager - " + title);
    }

    public void cancelOperation(UUID operationId) {
        operations.cancel(operationId);
    }
}
