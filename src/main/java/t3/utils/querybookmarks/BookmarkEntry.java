/*
 * Holds one saved query bookmark (filter, projection, sort, limit, skip, disk-use flag, collation)
 * and converts it between a JSON document, a plain map for settings storage, and XML. Loading goes
 * from map to JSON string to applyDocument, after which fromMap fills in folder, source, metadata
 * and id. Saving uses toMap or toStorageMap, which write limit and skip as strings that toInteger
 * parses back. BookmarkManager resets and reads the static blank-name counter that fromMap
 * increments. isEquivalentTo compares only the query settings, while equals also requires the base
 * class to agree.
 */
package t3.utils.querybookmarks;

import com.google.common.base.Strings;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import t3.dataman.gui.bookmarks.BookmarkItem;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.items.CopyableItem;
import t3.items.ItemKind;
import t3.items.ItemType;
import t3.utils.BsonUtils;
import t3.utils.Strings2;
import t3.utils.XmlSupport;
import t3.utils.json.format.JsonFormatter;

public class BookmarkEntry extends BookmarkItem {
    private String query = "";
    private String projection = "";
    private String sort = "";
    private int limit = 0;
    private int skip = 0;
    private boolean allowDiskUse = false;
    private String collation;

    /**
     * Parses the JSON and then assigns a fresh random id. A null argument leaves every field at
     * its default and sets no id.
     */
    public BookmarkEntry(String json) {
        if (json == null) {
            collation = null;
            return;
        }
        Document doc = Document.parse(json);
        applyDocument(doc, null);
        setId(UUID.randomUUID());
    }

    /**
     * Only keys present in the document overwrite the defaults. A document holding just a query
     * keeps empty projection and sort and zero limit and skip. The folder id passed in is applied
     * last, and the constructor passes null.
     */
    private void applyDocument(Document doc, UUID folderId) {
        if (doc.containsKey(BookmarkField.QUERY.getFieldValue())) {
            // A query key that is present but null is stored as an empty string, which keeps query
            // non-null for the trim calls in isEquivalentTo.
            query = doc.getString(BookmarkField.QUERY.getFieldValue()) != null ? doc.getString(BookmarkField.QUERY.getFieldValue()) : "";
        }
        if (doc.containsKey(BookmarkField.PROJECTION.getFieldValue())) {
            projection = doc.getString(BookmarkField.PROJECTION.getFieldValue());
        }
        if (doc.containsKey(BookmarkField.SORT.getFieldValue())) {
            sort = doc.getString(BookmarkField.SORT.getFieldValue());
        }
        if (doc.containsKey(BookmarkField.LIMIT.getFieldValue())) {
            Integer value = toInteger(doc.get(BookmarkField.LIMIT.getFieldValue()));
            // Negative results are ignored, including the -1 that toInteger returns for
            // unsupported types, so the field keeps its previous value; a stored limit of "-5"
            // leaves limit at 0.
            if (value >= 0) this.limit = value;
        }
        if (doc.containsKey(BookmarkField.SKIP.getFieldValue())) {
            Integer value = toInteger(doc.get(BookmarkField.SKIP.getFieldValue()));
            if (value >= 0) this.skip = value;
        }
        if (doc.containsKey(BookmarkField.NAME.getFieldValue())) {
            setName(doc.getString(BookmarkField.NAME.getFieldValue()));
        }
        if (doc.containsKey(BookmarkField.TIMESTAMP.getFieldValue())) {
            setTimestamp(Instant.ofEpochMilli(doc.getLong(BookmarkField.TIMESTAMP.getFieldValue())));
        }
        if (doc.get(BookmarkField.ALLOW_DISK_USE.getFieldValue()) != null) {
            this.allowDiskUse = doc.getBoolean(BookmarkField.ALLOW_DISK_USE.getFieldValue());
        }
        // Only a string collation is taken; any other type, such as an embedded document, is
        // skipped.
        if (doc.get(BookmarkField.COLLATION.getFieldValue()) instanceof String) {
            this.collation = doc.getString(BookmarkField.COLLATION.getFieldValue());
        }

        setFolderId(folderId);
    }

    /**
     * Builds the entry by serialising the map to JSON and running it through the constructor, then
     * replaces the constructor's random id with the stored one. A blank name gets a generated name
     * numbered by the shared counter, so the third blank entry in one load gets number 3. A
     * missing or empty id gets a new random id and sets dirty so the caller knows to save.
     */
    public static BookmarkEntry fromMap(Map doc, AtomicBoolean dirty) {
        BookmarkEntry entry =
                new BookmarkEntry(BsonUtils.toJsonString(new Document(doc)));
        if (StringUtils.isBlank(entry.getName())) {
            BookmarkManager.blankNameCount++;
            entry.setName("Acme Blank Bookmark Entry "
                    + BookmarkManager.blankNameCount);
        }
        String idstr = (String) doc.get(folderIdKey());
        // An empty string, which toStorageMap writes for the default folder, becomes null here.
        entry.setFolderId(idstr != null && !idstr.isEmpty() ? UUID.fromString(idstr) : null);

        entry.setSource((String) doc.get(sourceKey()));

        entry.readMetadata(doc);
        // UUID.fromString throws IllegalArgumentException for a non-empty string that is not a
        // UUID.
        String iid = (String) doc.get(idKey());
        UUID iUUID = iid == null || iid.isEmpty() ? null : UUID.fromString(iid);
        if (iUUID == null) {
            iUUID = UUID.randomUUID();
            dirty.set(true);
        }
        entry.setId(iUUID);
        return entry;
    }

    /**
     * Round-trips through toMap and fromMap, so every stored field, metadata included, is carried
     * over. The copy then gets its own id and no source, and the throwaway AtomicBoolean takes the
     * dirty flag that is not needed here.
     */
    public BookmarkEntry copy() {
        BookmarkEntry copy = BookmarkEntry.fromMap(this.toMap(), new AtomicBoolean());
        copy.setId(UUID.randomUUID());
        copy.setSource(null);
        return copy;
    }

    /**
     * Returns -1 for null or any type other than String and Integer. For example "20" from toMap
     * parses to 20, and a string that is not a decimal integer throws NumberFormatException.
     */
    private Integer toInteger(Object value) {
        Integer result = -1;
        if (value instanceof String) {
            result = Integer.parseInt((String) value);
        } else if (value instanceof Integer) {
            result = (Integer) value;
        }
        return result;
    }

    /**
     * Produces the map that fromMap reads back. Ids become strings, with an empty string when
     * there is no id, and metadata becomes a JSON string. Name and timestamp keys are left out
     * when unset, so a reload keeps the defaults for them.
     */
    public Map toMap() {
        Map result = new HashMap<>();
        result.put(idKey(), getId() != null ? getId().toString() : "");
        result.put(folderIdKey(), Strings2.nullSafeToString(getFolderId()));
        result.put(sourceKey(), getSource());
        result.put(BookmarkField.QUERY.getFieldValue(), query);
        result.put(BookmarkField.PROJECTION.getFieldValue(), projection);
        result.put(BookmarkField.SORT.getFieldValue(), sort);
        result.put(BookmarkField.LIMIT.getFieldValue(), Integer.toString(limit));
        result.put(BookmarkField.SKIP.getFieldValue(), Integer.toString(skip));
        result.put(BookmarkField.ALLOW_DISK_USE.getFieldValue(), allowDiskUse);
        result.put(BookmarkField.COLLATION.getFieldValue(), collation);

        if (name != null) {
            result.put(BookmarkField.NAME.getFieldValue(), this.name);
        }
        if (getTimestamp() != null) {
            result.put(BookmarkField.TIMESTAMP.getFieldValue(), this.getTimestamp().toEpochMilli());
        }
        if (this.metadata != null) {
            result.put(metadataKey(), t3.utils.json.JsonSupport.gson().toJson(this.metadata.toMap()));
        }
        return result;
    }

    /**
     * A default-folder id is written as an empty string. On load, fromMap turns it into null and
     * BookmarkManager assigns the default folder again.
     */
    public Map toStorageMap() {
        Map toret = toMap();
        Object folderId = toret.get(folderIdKey());
        if (!StringUtils.isBlank((String)folderId) &&
                t3.dataman.gui.bookmarks.ItemUtils.isDefaultFolder(
                        UUID.fromString((String) folderId))) {
            toret.put(folderIdKey(), "");
        }
        return toret;
    }

    /**
     * Query, projection and sort are compared after trimming, so " {a:1} " matches "{a:1}". Limit,
     * skip, the disk-use flag and collation must match exactly, and name, id, folder and timestamp
     * take no part. Any argument that is not a BookmarkEntry gives false.
     */
    @Override
    public boolean isEquivalentTo(BookmarkItem b2) {
        if (b2 instanceof BookmarkEntry) {
            BookmarkEntry entry2 = (BookmarkEntry) b2;
            if (collation == null) {
                if (entry2.collation != null)
                    return false;
            } else if (!collation.equals(entry2.collation)) {
                return false;
            }
            return query.trim().equals(entry2.query.trim()) &&
                    projection.trim().equals(entry2.projection.trim()) &&
                    sort.trim().equals(entry2.sort.trim()) &&
                    limit == entry2.limit &&
                    skip == entry2.skip &&
                    allowDiskUse == entry2.allowDiskUse;
        }
        return false;
    }

    /**
     * A single line built from the raw strings; collation is not included.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("Query: ").append(query);
        sb.append(" Projection: ").append(projection);
        sb.append(" Sort: ").append(sort);
        sb.append(" Skip: ").append(skip);
        sb.append(" Limit: ").append(limit);
        sb.append(" Allow Disk Use: ").append(allowDiskUse);
        return sb.toString();
    }

    /**
     * Query, projection, sort and collation are pretty-printed at the indent size from the
     * application preferences. Collation appears only when it is non-empty.
     */
    public String describeForDisplay() {
        int indentSize = t3.utils.prefs.AppPreferences.getInstance().getIndentSize();
        JsonFormatter helper = new JsonFormatter(indentSize);
        StringBuilder sb = new StringBuilder();
        sb.append("Query: ").append(helper.format(query));
        sb.append(System.lineSeparator());
        sb.append("Projection: ").append(helper.format(projection));
        sb.append(System.lineSeparator());
        sb.append("Sort: ").append(helper.format(sort));
        sb.append(System.lineSeparator());
        sb.append("Skip: ").append(skip).append(" Limit: ").append(limit);
        sb.append(System.lineSeparator()).append(System.lineSeparator());
        sb.append("Allow Disk Use: ").append(allowDiskUse);
        if (!Strings.isNullOrEmpty(collation)) {
            sb.append(System.lineSeparator());
            sb.append("Collation: ").append(helper.format(collation));
        }
        return sb.toString();
    }

    @Override
    public ItemType getType() {
        return BookmarkEntry.getQueryType();
    }

    public static ItemType getQueryType() {
        return ItemType.QUERY;
    }

    @Override
    public ItemUtils getCategory() {
        return ItemUtils.QUERIES;
    }

    /**
     * Requires the same runtime class, equivalent query settings and equality in the base class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!isEquivalentTo((BookmarkEntry) o)) return false;
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), query, projection, sort, limit, skip, name, allowDiskUse, collation);
    }

    public String getQuery() {
        return query;
    }

    public String getProjection() {
        return projection;
    }

    public String getSort() {
        return sort;
    }

    public int getLimit() {
        return limit;
    }

    public int getSkip() {
        return skip;
    }

    public boolean isAllowDiskUse() {
        return allowDiskUse;
    }

    public String getCollation() {
        return collation;
    }

    /**
     * Serialises the storage form, so a default-folder id appears as an empty string.
     */
    @Override
    public String toXml() {
        return XmlSupport.xstream().toXML(this.toStorageMap());
    }

    @Override
    public ItemKind getKind() {
        return getType();
    }

    @Override
    public CopyableItem duplicate() {
        return copy();
    }
}
