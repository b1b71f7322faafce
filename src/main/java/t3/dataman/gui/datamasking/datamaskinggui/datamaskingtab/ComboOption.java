package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * The masking methods offered in the unit editor's combo, in the order of its items.
 */
public enum ComboOption {
    FIXED_DATE("Fixed date"),
    NULLIFY("Nullify"),
    EXCLUDE("Exclude field");

    private final String label;

    ComboOption(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
