package utils.connman;

/**
 * A tree content provider that can give and restore the selected items of its tree.
 */
public interface SelectionStateProvider {
}
