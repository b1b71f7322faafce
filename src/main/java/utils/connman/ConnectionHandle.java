package utils.connman;

/**
 * An opened connection.
 */
public interface ConnectionHandle {
	ConnectionSettings getSettings();
}
