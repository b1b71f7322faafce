package utils.connman;

import java.util.Map;
import java.util.UUID;

/**
 * A saved MongoDB connection.
 */
public class ConnectionMeta extends ConnectionItem {
	private final ConnectionSettings settings;

	public ConnectionMeta(UUID id, ConnectionSettings settings) {
		super(id);
		this.settings = settings;
	}

	public ConnectionSettings getSettings() {
		return settings;
	}

	@Override
	public String getName() {
		return settings.name;
	}

	@Override
	public void rename(String name) {
		settings.name = name;
	}

	@Override
	public Map<String, Object> toMap() {
		return settings.toMap();
	}
}
