package t3.stubs;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import t3.dataman.gui.MainWindow;
import t3.sqlnosql.connection.DatabaseConnection;
import t3.utils.AppPaths;
import t3.utils.SettingsStore;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;
import utils.connman.SqlRegistry;

/**
 * Starts the program on this machine with its stand-ins: the MongoDB stand-in (MongoStandIn) on
 * 127.0.0.1, port from system property t3.standin.mongo.port (default 27017). When no MongoDB
 * connection is saved in t3.home yet it saves one that points at the stand-in, and when no SQL
 * connection is saved one to an embedded H2 database in t3.home (the SQL export's target). When
 * absent it writes the sharing server's URI (sharing.settings, the stand-in's teamsharing
 * database) and the signed-in account (account.settings, a member of the seeded shared folder;
 * the sign-in service is not stood in). Then it opens the main window.
 */
public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) throws Exception {
        try (MongoStandIn mongo = MongoStandIn.start(Integer.getInteger("t3.standin.mongo.port", 27017))) {
            ConnectionRegistry registry = ConnectionRegistry.getInstance();
            if (registry.getConnections().isEmpty()) {
                registry.save(new ConnectionMeta(UUID.randomUUID(), mongo.settings("Stand-in MongoDB")));
            }
            if (SqlRegistry.getInstance().getConnections().isEmpty()) {
                SqlRegistry.getInstance().save(DatabaseConnection.fromMap(UUID.randomUUID(), Map.of("name", "Embedded H2",
                        "host", "jdbc:h2:file:" + AppPaths.home().resolve("h2"), "databaseName", "export")));
            }
            if (!Files.exists(AppPaths.settingsFile("sharing.settings"))) {
                SettingsStore.instance().save(AppPaths.settingsFile("sharing.settings"), new HashMap<>(Map.of("uri", mongo.settings(null).getUri())));
            }
            if (!Files.exists(AppPaths.settingsFile("account.settings"))) {
                SettingsStore.instance().save(AppPaths.settingsFile("account.settings"),
                        new HashMap<>(Map.of("email", "sam@example.com", "name", "Sam Taylor")));
            }
            MainWindow.main(args);
        }
    }
}
