package utils.connman;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

import t3.dataman.gui.providers.ContentProviders.TreeDropAwareProvider;
import t3.model.TreeEntrySource;

/**
 * A registry of saved connections, as the resource tree moves its items.
 */
public interface ConnectionContext {
	ConnectionStore<?> getRegistry();

	/**
	 * Asks whether the connections may be replaced; true at once when there are none.
	 */
	boolean confirmMoves(List<ConnectionItem> replaced, Shell shell);

	/**
	 * Moves each connection under its target, or copies it there when copy, and saves them.
	 *
	 * @param success   told whether they were saved
	 * @param replacing dragged id to the id of the connection it replaces; removeItems drops those
	 * @param results   told which connection each one became; may be null
	 * @return the connections placed
	 */
	Collection<? extends TreeEntrySource> moveItems(UUID target, Map<ConnectionItem, UUID> moves, Consumer<Boolean> success,
			Map<UUID, UUID> replacing, boolean copy, TreeDropAwareProvider results);

	void removeItems(List<ConnectionItem> items);
}
