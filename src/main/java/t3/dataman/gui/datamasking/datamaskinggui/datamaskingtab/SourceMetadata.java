package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;
import java.util.UUID;

import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;
import utils.connman.ConnectionSession;

/**
 * What the source connection's server tells about its databases.
 */
public class SourceMetadata {
    private final UUID connectionId;

    SourceMetadata(UUID connectionId) {
        this.connectionId = connectionId;
    }

    /**
     * @return the views of the database; null when the source connection is not saved
     */
    public List<View> getViews(String database) {
        ConnectionMeta meta = ConnectionRegistry.getInstance().getConnection(connectionId);
        if (meta == null) {
            return null;
        }
        try (ConnectionSession session = new ConnectionSession(meta.getSettings())) {
            return session.listCollections(database).stream().filter(c -> "view".equals(c.getString("type")))
                    .map(c -> new View(c.getString("name"))).toList();
        }
    }

    public static class View {
        public final String name;

        View(String name) {
            this.name = name;
        }
    }
}
