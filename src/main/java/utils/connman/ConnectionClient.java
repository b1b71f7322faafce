package utils.connman;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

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
	public void close() {
		client.close();
	}
}
