package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A push item of a menu with the action it runs.
 */
public class MenuEntry {
    private final MenuItem item;

    public MenuEntry(Menu menu, String text, Runnable action) {
        item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> action.run());
    }

    public void setEnabled(boolean enabled) {
        item.setEnabled(enabled);
    }
}
