package t3.dataman.gui;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drives the main window in tests as a user would: menu items by their text, open dialogs by class.
 */
public final class MainWindowDriver {
    private MainWindowDriver() {
    }

    public static void click(MainWindow window, String itemText) {
        for (MenuItem menu : window.getShell().getMenuBar().getItems()) {
            for (MenuItem item : menu.getMenu().getItems()) {
                if (item.getText().replace("&", "").equals(itemText)) {
                    item.notifyListeners(SWT.Selection, new Event());
                    return;
                }
            }
        }
        throw new AssertionError("No menu item " + itemText);
    }

    /**
     * Double-clicks the node of the Resources tree found by the starts of the names on its path.
     */
    public static void doubleClickResource(MainWindow window, String... path) {
        Tree tree = (Tree) window.getResourcesPane().getChildren()[0];
        tree.notifyListeners(SWT.FocusIn, new Event());
        TreeItem[] items = tree.getItems();
        TreeItem item = null;
        for (String name : path) {
            item = Arrays.stream(items).filter(i -> i.getText().startsWith(name)).findFirst().orElseThrow();
            Event expand = new Event();
            expand.item = item;
            tree.notifyListeners(SWT.Expand, expand);
            items = item.getItems();
        }
        tree.setSelection(item);
        Event click = new Event();
        click.item = item;
        tree.notifyListeners(SWT.DefaultSelection, click);
    }

    /**
     * The open JFace window of that class (JFace keeps it as its shell's data).
     */
    public static <T> T dialog(Class<T> type) {
        for (Shell shell : Display.getDefault().getShells()) {
            if (type.isInstance(shell.getData())) {
                return type.cast(shell.getData());
            }
        }
        throw new AssertionError("No open " + type.getSimpleName());
    }
}
