/*
 * Holds one saved item's common fields. It gives the map keys used to store them, reads its
 * metadata from a JSON string, and leaves the saved form and the kind to subclasses.
 */
package t3.dataman.gui.bookmarks;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import t3.items.CopyableItem;
import t3.items.ItemType;
import t3.utils.gui.data.model.map.convert.MapConvertible;
import t3.utils.json.JsonSupport;

/**
 * A saved item: its id, folder, source, name, time stamp and metadata (kept as a JSON string).
 */
public abstract class BookmarkItem implements CopyableItem {
    private UUID id;
    private UUID folderId;
    private String source;
    protected String name;
    private Instant timestamp;
    protected MapConvertible metadata;

    public static String idKey() {
        return "id";
    }

    public static String folderIdKey() {
        return "folderId";
    }

    public static String sourceKey() {
        return "source";
    }

    public static String metadataKey() {
        return "metadata";
    }

    /**
     * Only a String value is parsed; any other value, or a missing key, leaves the current
     * metadata as it is.
     */
    public void readMetadata(Map map) {
        Object json = map.get(metadataKey());
        if (json instanceof String) {
            // LinkedHashMap keeps the keys in the order the JSON gives them.
            Map values = JsonSupport.gson().fromJson((String) json, LinkedHashMap.class);
            metadata = () -> values;
        }
    }

    public abstract boolean isEquivalentTo(BookmarkItem other);

    public abstract ItemType getType();

    public abstract ItemUtils getCategory();

    public abstract String toXml();

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getFolderId() {
        return folderId;
    }

    public void setFolderId(UUID folderId) {
        this.folderId = folderId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookmarkItem)) {
            return false;
        }
        BookmarkItem other = (BookmarkItem) o;
        // Timestamp and metadata are left out, so two items differing only in those are equal.
        // normalizeEntries relies on this equality when it drops repeats.
        return Objects.equals(id, other.id) && Objects.equals(folderId, other.folderId)
                && Objects.equals(source, other.source) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal items hash alike.
        return Objects.hash(id, folderId, source, name);
    }
}
