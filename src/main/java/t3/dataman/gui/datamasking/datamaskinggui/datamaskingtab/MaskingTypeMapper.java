package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

final class MaskingTypeMapper {
    private MaskingTypeMapper() {
    }

    /**
     * @return the masking method of the unit
     */
    static ComboOption getMaskingType(DataMaskingUnit unit) {
        return unit.getConfiguration().getOption();
    }
}
