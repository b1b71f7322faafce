/*
 * Names one MongoDB collection by connection id, connection name, database and collection, and
 * converts itself to a map and back. toMap tags the map with COLLECTION under "type" so that
 * ExportSourceFactory picks the map constructor. That constructor reads the same keys toMap
 * writes.
 */
package t3.utils.export.sources;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import t3.dataman.gui.model.UnitDisplayName;

/**
 * A collection of a MongoDB connection that an export reads: connection, database and collection
 * are its primary, secondary and tertiary names.
 */
public class ExportSource {
    private final UUID connectionId;
    private final String connectionName;
    private final String database;
    private final String collection;

    public ExportSource(UUID connectionId, String connectionName, String database, String collection) {
        this.connectionId = connectionId;
        this.connectionName = connectionName;
        this.database = database;
        this.collection = collection;
    }

    ExportSource(Map map) {
        // UUID.fromString cannot read a map whose connectionId is missing or not a UUID string.
        this(UUID.fromString((String) map.get("connectionId")), (String) map.get("connectionName"),
            (String) map.get("database"), (String) map.get("collection"));
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    /**
     * True when connection, database and collection are all set.
     */
    public boolean isConfigured() {
        // Blank names such as "  " count as unset. The connection name is not required, only the
        // id.
        return connectionId != null && StringUtils.isNotBlank(database) && StringUtils.isNotBlank(collection);
    }

    public String getPrimaryName() {
        // A null connection name shows as "".
        return StringUtils.defaultString(connectionName);
    }

    public String getSecondaryName() {
        return database;
    }

    public String getTertiaryName() {
        return collection;
    }

    public String getSecondaryHint() {
        return "database";
    }

    public String getTertiaryHint() {
        return "collection";
    }

    /**
     * "connection > database > collection", the names followed by their styled hints.
     */
    public StyledString getStyledName() {
        return new UnitDisplayName(this).getStyledLabel();
    }

    public Map toMap() {
        Map map = new HashMap<>();
        // The type is stored under the enum constant's name, which ExportSourceType.valueOf can
        // read back.
        map.put("type", ExportSourceType.COLLECTION.name());
        map.put("connectionId", connectionId.toString());
        map.put("connectionName", connectionName);
        map.put("database", database);
        map.put("collection", collection);
        return map;
    }
}
