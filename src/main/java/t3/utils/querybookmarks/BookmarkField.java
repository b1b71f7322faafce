/*
 * Maps each bookmark property to the key it is stored under; for example, ALLOW_DISK_USE gives
 * allowDiskUse.
 */
package t3.utils.querybookmarks;

/**
 * The keys a query bookmark is stored under.
 */
public enum BookmarkField {
    QUERY("query"), PROJECTION("projection"), SORT("sort"), LIMIT("limit"), SKIP("skip"), NAME("name"),
    TIMESTAMP("timestamp"), ALLOW_DISK_USE("allowDiskUse"), COLLATION("collation");

    private final String fieldValue;

    BookmarkField(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
