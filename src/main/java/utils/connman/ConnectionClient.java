package utils.connman;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

/**
 * The driver opened on a connection's URI.
 */
public class ConnectionClient implements ConnectionHandle, AutoCloseable {
	private final ConnectionSettings settings;
	protected final MongoClient client;

	public ConnectionClient(ConnectionSettings settings) {
		this.settings = settings;
		client = MongoClients.create(settings.getUri());
	}

	@Override
	public ConnectionSettings getSettings() {
		return settings;
	}

	@Override
	public MongoDatabase getDatabase(String name) {
		return client.getDatabase(name);
	}

	/**
	 * @return the connection's name, as the collection tab's info bar shows it
	 */
	@Override
	public String toString() {
		return settings.name;
	}

	@Override
	public void close() {
		client.close();
	}
}
