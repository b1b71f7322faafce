package t3.dataman.gui.shell;

import t3.app.QueryType;
import t3.items.ItemType;

/**
 * The kind of the queries the shell saves.
 */
public final class IntelliShellQueryType {
    private IntelliShellQueryType() {
    }

    public static QueryType getQueryType() {
        return ItemType.SHELL;
    }
}
