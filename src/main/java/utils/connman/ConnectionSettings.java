package utils.connman;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.ViewOptions;

/**
 * The settings of a MongoDB connection: its name, the server's host:port, the credentials
 * (none when username is null) and whether it is read-only.
 */
public class ConnectionSettings {
	public String name;
	public String host = "localhost:27017";
	public String username;
	public String password;
	public boolean readOnly;
	private final ViewOptions viewSettings = new ViewOptions();

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * @return how the documents of this connection are shown
	 */
	public ViewOptions getViewSettings() {
		return viewSettings;
	}

	/**
	 * @return the connection string the driver opens
	 */
	public String getUri() {
		String credentials = username == null ? ""
				: URLEncoder.encode(username, StandardCharsets.UTF_8) + ":"
						+ URLEncoder.encode(password == null ? "" : password, StandardCharsets.UTF_8) + "@";
		return "mongodb://" + credentials + host;
	}

	Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", name);
		map.put("host", host);
		map.put("username", username);
		map.put("password", password);
		map.put("readOnly", readOnly);
		return map;
	}

	public static ConnectionSettings fromMap(Map<String, Object> map) {
		ConnectionSettings settings = new ConnectionSettings();
		settings.name = (String) map.get("name");
		settings.host = (String) map.get("host");
		settings.username = (String) map.get("username");
		settings.password = (String) map.get("password");
		settings.readOnly = Boolean.TRUE.equals(map.get("readOnly"));
		return settings;
	}
}
