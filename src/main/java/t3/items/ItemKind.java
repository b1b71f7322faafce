package t3.items;

/**
 * What kind of item a saved item is.
 */
public interface ItemKind {
}
