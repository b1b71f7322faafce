package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu item that may be subclassed.
 */
public class MenuItemWrapper extends MenuItem {
    public MenuItemWrapper(Menu menu, int style) {
        super(menu, style);
    }

    @Override
    protected void checkSubclass() {
    }
}
