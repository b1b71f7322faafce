package t3.dataman.gui.sql;

import t3.app.QueryType;
import t3.items.ItemType;

/**
 * The kind of the queries the SQL editor saves.
 */
public final class SqlQueryType {
    private SqlQueryType() {
    }

    public static QueryType getQueryType() {
        return ItemType.SQL;
    }
}
