package utils.connman;

import java.util.Map;
import java.util.UUID;

/**
 * A saved connection, MongoDB or SQL, as a connection registry keeps it.
 */
public abstract class ConnectionItem {
	private final UUID id;

	protected ConnectionItem(UUID id) {
		this.id = id;
	}

	public UUID getId() {
		return id;
	}

	/**
	 * @return the stored form: plain values only, so the settings file names no program class
	 */
	public abstract Map<String, Object> toMap();
}
