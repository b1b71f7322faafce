/*
 * Stores an export destination as a type and location pair, and converts it to and from a map with
 * those two keys. Two containers are equal when both values match.
 */
package t3.utils.export;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Where an export is written: a kind (for example "file") and its location, which is also the
 * description shown for it.
 */
public class ExportContainer {
    private final String type;
    private final String location;

    public ExportContainer(String type, String location) {
        this.type = type;
        this.location = location;
    }

    /**
     * This reads the keys that toMap writes; a missing key leaves that part null.
     */
    public static ExportContainer restore(Map map) {
        return new ExportContainer((String) map.get("type"), (String) map.get("location"));
    }

    public Map toMap() {
        Map map = new HashMap<>();
        map.put("type", type);
        map.put("location", location);
        return map;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ExportContainer that = (ExportContainer) o;
        // Objects.equals lets two null parts count as equal, and hashCode uses the same two
        // fields, so equal containers hash alike.
        return Objects.equals(type, that.type) && Objects.equals(location, that.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, location);
    }

    @Override
    public String toString() {
        return location;
    }
}
