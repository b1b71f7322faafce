package utils.connman;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.mongodb.MongoCommandException;

/**
 * An opened connection as the connection tree reads it: databases, collections, indexes.
 */
public class ConnectionSession extends ConnectionClient {

	public ConnectionSession(ConnectionSettings settings) {
		super(settings);
	}

	public List<String> listDatabaseNames() {
		return client.listDatabaseNames().into(new ArrayList<>());
	}

	/**
	 * @return the server's description of each collection: name, type ("collection", "view",
	 *         "timeseries") and options
	 */
	public List<Document> listCollections(String db) {
		return client.getDatabase(db).listCollections().into(new ArrayList<>());
	}

	/**
	 * @return the index names of db.coll; none for a system-owned collection the server will not
	 *         list
	 */
	public List<String> listIndexNames(String db, String coll, boolean systemOwned) {
		List<String> names = new ArrayList<>();
		try {
			client.getDatabase(db).getCollection(coll).listIndexes().forEach(i -> names.add(i.getString("name")));
		} catch (MongoCommandException e) {
			if (!systemOwned) {
				throw e;
			}
		}
		return names;
	}
}
