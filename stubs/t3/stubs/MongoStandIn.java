package t3.stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bson.Document;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import utils.connman.ConnectionSettings;

/**
 * Stands in for a MongoDB server: the in-memory mongo-java-server bound to 127.0.0.1, seeded
 * from mongo-seed.json beside this file (databases, collections, documents, indexes; no views).
 * It also stands in for the team sharing server: its database "teamsharing" is seeded with a
 * shared folder and its members.
 * Tests start it with {@code MongoStandIn.start(0)} and close it when done.
 */
public final class MongoStandIn implements AutoCloseable {
    private static final Path SEED = Paths.get("stubs/t3/stubs/mongo-seed.json");

    private final MongoServer server;

    private MongoStandIn(MongoServer server) {
        this.server = server;
    }

    /**
     * Starts the seeded stand-in on the port, or on a free one for 0.
     */
    public static MongoStandIn start(int port) throws IOException {
        MongoServer server = new MongoServer(new MemoryBackend().version(ServerVersion.MONGO_5_0));
        server.bind("127.0.0.1", port);
        MongoStandIn standIn = new MongoStandIn(server);
        standIn.seed(Document.parse(Files.readString(SEED)));
        return standIn;
    }

    private void seed(Document seed) {
        try (MongoClient client = MongoClients.create(settings(null).getUri())) {
            for (String db : seed.keySet()) {
                Document collections = seed.get(db, Document.class);
                for (String name : collections.keySet()) {
                    Document spec = collections.get(name, Document.class);
                    MongoCollection<Document> collection = client.getDatabase(db).getCollection(name);
                    collection.insertMany(spec.getList("documents", Document.class));
                    spec.getList("indexes", Document.class).forEach(collection::createIndex);
                }
            }
        }
    }

    /**
     * @return the settings of a connection named so that points at this stand-in
     */
    public ConnectionSettings settings(String name) {
        ConnectionSettings settings = new ConnectionSettings();
        settings.name = name;
        settings.host = "127.0.0.1:" + server.getLocalAddress().getPort();
        return settings;
    }

    @Override
    public void close() {
        server.shutdownNow();
    }
}
