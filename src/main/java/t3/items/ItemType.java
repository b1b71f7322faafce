/*
 * The kinds of saved query, each also usable as a QueryType.
 */
package t3.items;

import t3.app.QueryType;

public enum ItemType implements ItemKind, QueryType {
    QUERY,
    AGGREGATION,
    SHELL,
    SQL
}
