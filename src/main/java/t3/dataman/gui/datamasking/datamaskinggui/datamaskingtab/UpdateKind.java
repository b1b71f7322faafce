/*
 * Kinds of update in the masking tab. Each constant carries a description that repeats its own
 * name.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

public enum UpdateKind {
    TYPE_CHANGE("TYPE_CHANGE"),
    METHOD_CHANGE("METHOD_CHANGE"),
    METHOD_UPDATE("METHOD_UPDATE"),
    EXAMPLE_UPDATE("EXAMPLE_UPDATE"),
    CREATE_DIALOG("CREATE_DIALOG"),
    UPDATE_DIALOG("UPDATE_DIALOG");

    private final String description;

    UpdateKind(String description) {
        this.description = description;
    }

    /**
     * Returns the stored description, which for every constant equals name().
     */
    @Override
    public String toString() {
        return description;
    }
}
