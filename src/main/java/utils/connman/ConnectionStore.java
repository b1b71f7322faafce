package utils.connman;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;

/**
 * Saved connections kept in a settings file of the settings folder: a Map of id text to the
 * stored form of each connection, in the order they were added.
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
		Map<String, Map<String, Object>> stored = new LinkedHashMap<>();
		items.forEach((id, i) -> stored.put(id.toString(), i.toMap()));
		SettingsStore.instance().save(loadedFrom, stored);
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
			loadedFrom = path;
		}
		return items;
	}
}
