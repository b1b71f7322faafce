/*
 * Identifies one collection by database, collection name and connection id, and converts it to and
 * from a map for saving.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A collection of a saved connection that a unit reads from or writes to.
 */
@Data
@AllArgsConstructor
public class MaskingTarget {
    /**
     * Lombok makes equality cover all three fields and gives only connectionId a setter, since the
     * other two are final.
     */
    private final String database;
    private final String collection;
    private UUID connectionId;

    /**
     * "database.collection", the database part as a qualifier.
     */
    public StyledString toStyledString() {
        return new StyledString(database + ".", StyledString.QUALIFIER_STYLER).append(collection);
    }

    Map toMap() {
        Map map = new HashMap();
        map.put("database", database);
        map.put("collection", collection);
        // A missing connection id is written as an empty string, which fromMap turns back into
        // null.
        map.put("connectionId", connectionId == null ? "" : connectionId.toString());
        return map;
    }

    static MaskingTarget fromMap(Map map) {
        String id = (String) map.get("connectionId");
        return new MaskingTarget((String) map.get("database"), (String) map.get("collection"), id.isEmpty() ? null : UUID.fromString(id));
    }
}
