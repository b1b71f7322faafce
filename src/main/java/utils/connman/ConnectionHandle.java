/*
 * Gives callers an opened connection's settings and any of its databases by name.
 */
package utils.connman;

import com.mongodb.client.MongoDatabase;

/**
 * An opened connection.
 */
public interface ConnectionHandle {
	ConnectionSettings getSettings();

	MongoDatabase getDatabase(String name);
}
