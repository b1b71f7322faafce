package t3.utils;

/**
 * The features a licence must include.
 */
public enum LicensedFeature {
    DATA_MASKING("Data Masking");

    private final String label;

    LicensedFeature(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
