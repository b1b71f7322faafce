/*
 * Describes a masking type by its toString text alone.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

final class MaskingTypeDescriber {
    private MaskingTypeDescriber() {
    }

    static String getDescription(ComboOption type) {
        return type.toString();
    }
}
