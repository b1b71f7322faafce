/*
 * The single ConnectionStore of MongoDB connections, kept in connections.settings; fromMap
 * rebuilds each stored entry as a ConnectionMeta under its saved id.
 */
package utils.connman;

import java.util.Map;
import java.util.UUID;

/**
 * The saved MongoDB connections of the connection manager.
 */
public class ConnectionRegistry extends ConnectionStore<ConnectionMeta> {
	private static final ConnectionRegistry INSTANCE = new ConnectionRegistry();

	ConnectionRegistry() {
		super("connections.settings");
	}

	public static ConnectionRegistry getInstance() {
		return INSTANCE;
	}

	@Override
	protected ConnectionMeta fromMap(UUID id, Map<String, Object> map) {
		return new ConnectionMeta(id, ConnectionSettings.fromMap(map));
	}
}
