/*
 * Keeps one shared ConnectionStore of SQL connections under the settings name
 * sql-connections.settings, and rebuilds each stored id and map into a connection through
 * DatabaseConnection.fromMap.
 */
package utils.connman;

import java.util.Map;
import java.util.UUID;

import t3.sqlnosql.connection.DatabaseConnection;

/**
 * The saved SQL connections.
 */
public class SqlRegistry extends ConnectionStore<DatabaseConnection> {
	private static final SqlRegistry INSTANCE = new SqlRegistry();

	SqlRegistry() {
		super("sql-connections.settings");
	}

	public static SqlRegistry getInstance() {
		return INSTANCE;
	}

	@Override
	protected DatabaseConnection fromMap(UUID id, Map<String, Object> map) {
		return DatabaseConnection.fromMap(id, map);
	}
}
