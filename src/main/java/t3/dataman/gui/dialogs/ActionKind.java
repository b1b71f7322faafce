package t3.dataman.gui.dialogs;

/**
 * The ways a saved item can be opened, as the open dialog offers them.
 */
public enum ActionKind implements DialogResult {
    CURRENT_TAB("Open in this tab", false),
    NEW_TAB("Open in a new tab", true);

    private final String label;
    private final boolean newTab;

    ActionKind(String label, boolean newTab) {
        this.label = label;
        this.newTab = newTab;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return true when the item opens in a new tab
     */
    public boolean getValue() {
        return newTab;
    }
}
