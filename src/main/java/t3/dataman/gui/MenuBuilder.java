package t3.dataman.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a menu, collected before the menu is filled by {@link MenuHelper#populate}.
 */
public class MenuBuilder {
    /** The items in order; null stands for a separator. */
    final List<Item> items = new ArrayList<>();

    record Item(String text, boolean enabled, Runnable action) {
    }

    public void addItem(String text, Runnable action) {
        addItem(text, true, action);
    }

    public void addItem(String text, boolean enabled, Runnable action) {
        items.add(new Item(text, enabled, action));
    }

    /**
     * A separator after the items so far; none is added first or twice in a row.
     */
    public void addSeparator() {
        if (!items.isEmpty() && items.get(items.size() - 1) != null) {
            items.add(null);
        }
    }
}
