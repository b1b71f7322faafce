package t3.dataman.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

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
