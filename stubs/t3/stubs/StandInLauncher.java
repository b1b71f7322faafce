package t3.stubs;

import java.util.UUID;

import t3.dataman.gui.MainWindow;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

/**
 * Starts the program on this machine with its stand-ins: the MongoDB stand-in (MongoStandIn) on
 * 127.0.0.1, port from system property t3.standin.mongo.port (default 27017). When no MongoDB
 * connection is saved in t3.home yet it saves one that points at the stand-in, then it opens the
 * main window.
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
            MainWindow.main(args);
        }
    }
}
