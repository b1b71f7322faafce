package t3.sqlnosql.connection;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import utils.connman.ConnectionItem;

/**
 * A saved SQL connection: its name, server host, database and credentials. The host is the JDBC
 * URL up to the database, e.g. jdbc:postgresql://127.0.0.1:5432 or jdbc:h2:file:/data.
 */
public class DatabaseConnection extends ConnectionItem {
	private String name;
	private String host;
	private String databaseName;
	private String username;
	private String password;

	public DatabaseConnection(UUID id) {
		super(id);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void rename(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", name);
		map.put("host", host);
		map.put("databaseName", databaseName);
		map.put("username", username);
		map.put("password", password);
		return map;
	}

	public static DatabaseConnection fromMap(UUID id, Map<String, Object> map) {
		DatabaseConnection connection = new DatabaseConnection(id);
		connection.name = (String) map.get("name");
		connection.host = (String) map.get("host");
		connection.databaseName = (String) map.get("databaseName");
		connection.username = (String) map.get("username");
		connection.password = (String) map.get("password");
		return connection;
	}
}
