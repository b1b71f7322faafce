/*
 * Lets an object hand out the data masking unit it holds.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

public interface MaskingUnitProvider {
    DataMaskingUnit getMaskingUnit();
}
