/*
 * Turns a MenuBuilder's list into SWT menu items, with push items running their actions on
 * selection. clear disposes a menu's items so that the menu can be filled again.
 */
package t3.dataman.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class MenuHelper {
    private MenuHelper() {
    }

    public static void clear(Menu menu) {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
    }

    /**
     * Adds the builder's items to the menu; a separator at the end is left out.
     */
    public static void populate(Menu menu, MenuBuilder builder) {
        List<MenuBuilder.Item> items = builder.items;
        // A trailing null separator is cut off: [A, null] gives a count of 1, and an empty list
        // gives 0.
        int count = !items.isEmpty() && items.get(items.size() - 1) == null ? items.size() - 1 : items.size();
        for (MenuBuilder.Item entry : items.subList(0, count)) {
            if (entry == null) {
                new MenuItem(menu, SWT.SEPARATOR);
            } else {
                MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(entry.text());
                item.setEnabled(entry.enabled());
                item.addListener(SWT.Selection, e -> entry.action().run());
            }
        }
    }
}
