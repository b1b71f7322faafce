package t3.app;

/**
 * The kind of query a saved query holds; the values are those of t3.items.ItemType.
 */
public interface QueryType {
}
