package t3.dataman.gui.aggregation.editor;

import t3.app.QueryType;
import t3.items.ItemType;

/**
 * The kind of the queries the aggregation editor saves.
 */
public final class AggregationQueryType {
    private AggregationQueryType() {
    }

    public static QueryType getQueryType() {
        return ItemType.AGGREGATION;
    }
}
