package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

/**
 * The top row of the masking output tree: the units whose masking the tree shows.
 */
class MaskedUnitGroup {
    private final List<DataMaskingUnit> units;

    MaskedUnitGroup(List<DataMaskingUnit> units) {
        this.units = units;
    }

    List<DataMaskingUnit> getMaskingUnits() {
        return units;
    }

    int getMaskedFieldCount() {
        return units.stream().mapToInt(u -> u.getMaskingRules().getFields().size()).sum();
    }

    boolean hasMaskedFields() {
        return getMaskedFieldCount() > 0;
    }

    /** The rules mask top-level fields only: no indices, nested groups or array elements. */
    boolean hasMaskedIndices() {
        return false;
    }

    boolean hasNestedGroups() {
        return false;
    }

    boolean hasArrayElements() {
        return false;
    }
}
