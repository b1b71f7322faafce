package utils.connman;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.tree.dnd.ContentRoot;
import t3.dataman.gui.providers.ContentProviders.TreeDropAwareProvider;
import t3.model.TreeEntry;
import t3.model.tree.node.DefaultRoot;
import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;

/**
 * Saved connections kept in a settings file of the settings folder: a Map of id text to the
 * stored form of each connection, in the order they were added. In the resource tree they all sit
 * in the folder of the user's own content root.
 */
public abstract class ConnectionStore<T extends ConnectionItem> implements ConnectionContext {
	private final String fileName;
	private Path loadedFrom;
	private Map<UUID, T> items;

	protected ConnectionStore(String fileName) {
		this.fileName = fileName;
	}

	protected abstract T fromMap(UUID id, Map<String, Object> map);

	public synchronized List<T> getConnections() {
		return new ArrayList<>(items().values());
	}

	/**
	 * @return the connection with that id; null when there is none, also for a null id
	 */
	public synchronized T getConnection(UUID id) {
		return id == null ? null : items().get(id);
	}

	/**
	 * Adds the connection, or replaces the one with its id, and writes the file.
	 */
	public synchronized void save(T item) {
		items().put(item.getId(), item);
		item.linked = true;
		write();
	}

	private boolean write() {
		Map<String, Map<String, Object>> stored = new LinkedHashMap<>();
		items.forEach((id, i) -> stored.put(id.toString(), i.toMap()));
		return SettingsStore.instance().save(loadedFrom, stored);
	}

	private Map<UUID, T> items() {
		// Read again whenever the settings folder is another one (t3.home).
		Path path = SettingsPaths.resolve(fileName);
		if (!path.equals(loadedFrom)) {
			items = new LinkedHashMap<>();
			Map<String, Map<String, Object>> stored = SettingsStore.instance().load(path);
			if (stored != null) {
				stored.forEach((id, map) -> items.put(UUID.fromString(id), fromMap(UUID.fromString(id), map)));
			}
			items.values().forEach(i -> i.linked = true);
			loadedFrom = path;
		}
		return items;
	}

	@Override
	public ConnectionStore<T> getRegistry() {
		return this;
	}

	/**
	 * @return the folder item that stands for the content root in this registry
	 */
	public T find(ContentRoot root) {
		return fromMap(root.getId(), new HashMap<>());
	}

	/**
	 * @return the folder item of the user's own content root, then every saved connection
	 */
	public synchronized List<TreeEntry> getItems() {
		List<TreeEntry> entries = new ArrayList<>();
		entries.add(new TreeEntry(DefaultRoot.ID, null, true, fromMap(DefaultRoot.ID, new HashMap<>())));
		items().values().forEach(i -> entries.add(i.toEntry()));
		return entries;
	}

	/**
	 * @return the connections in the folder item: all saved ones for the user's own content root,
	 *         none elsewhere; connections hold none, so recursive changes nothing
	 */
	public synchronized List<T> getChildren(ConnectionItem folder, boolean recursive) {
		return DefaultRoot.ID.equals(folder.getId()) ? getConnections() : new ArrayList<>();
	}

	@Override
	public boolean confirmMoves(List<ConnectionItem> replaced, Shell shell) {
		return replaced.isEmpty() || MessageDialog.openConfirm(shell, "Replace Connections",
				"Replace " + replaced.stream().map(ConnectionItem::getName).toList() + "?");
	}

	/**
	 * All saved connections sit in the user's own content root, so a move keeps them where they
	 * are (the tree stores their new order); a copy saves a copy of each under a new id.
	 */
	@Override
	public synchronized List<T> moveItems(UUID target, Map<ConnectionItem, UUID> moves, Consumer<Boolean> success,
			Map<UUID, UUID> replacing, boolean copy, TreeDropAwareProvider results) {
		List<T> placed = new ArrayList<>();
		moves.keySet().forEach(item -> {
			T moved = copy ? fromMap(UUID.randomUUID(), item.toMap()) : (T) item;
			items().put(moved.getId(), moved);
			moved.linked = true;
			if (results != null) {
				results.notifyPair(item.getId(), moved.getId());
			}
			placed.add(moved);
		});
		success.accept(write());
		return placed;
	}

	@Override
	public synchronized void removeItems(List<ConnectionItem> removed) {
		removed.forEach(i -> {
			items().remove(i.getId());
			i.linked = false;
		});
		write();
	}
}
