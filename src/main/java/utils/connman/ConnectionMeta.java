/*
 * A saved MongoDB connection whose accessors each read or write a field of one ConnectionSettings
 * object, so a rename or credential change lands in that object at once.
 */
package utils.connman;

import java.util.Map;
import java.util.UUID;

/**
 * A saved MongoDB connection.
 */
public class ConnectionMeta extends ConnectionItem {
	/**
	 * Held by reference: getSettings hands out the same object the setters change, and toMap
	 * stores its current values.
	 */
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
	public String getUsername() {
		return settings.username;
	}

	@Override
	public void setUsername(String username) {
		settings.username = username;
	}

	@Override
	public String getHost() {
		return settings.host;
	}

	@Override
	public void setHost(String host) {
		settings.host = host;
	}

	@Override
	public boolean hasPassword() {
		// An empty password still counts as present; only null means none.
		return settings.password != null;
	}

	@Override
	public void clearPassword() {
		settings.password = null;
	}

	@Override
	public Map<String, Object> toMap() {
		return settings.toMap();
	}
}
