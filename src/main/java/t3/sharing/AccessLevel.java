package t3.sharing;

/**
 * What a member may do in a shared folder.
 */
public enum AccessLevel {
    ADMIN("Admin"),
    READWRITE("Read/Write"),
    READONLY("Read only");

    private final String displayName;

    AccessLevel(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
