package utils.connman;

import java.util.Set;

/**
 * A tree content provider that can give and restore the selected items of its tree.
 */
public interface SelectionStateProvider {
	/**
	 * @return the ids of the selected items
	 */
	Set<String> getSelectionState();

	/**
	 * Selects the items with these ids.
	 */
	void restoreSelection(Set<String> ids);
}
