/*
 * Drives the unit table's checkboxes from unit state. A DataMaskingUnit is checked exactly when it
 * is enabled, any other element is unchecked, and no element is ever shown grayed.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.jface.viewers.ICheckStateProvider;

class UnitCheckStateProvider implements ICheckStateProvider{
    final MaskingTabHost host;

    UnitCheckStateProvider(MaskingTabHost host) {
        this.host = host;
    }

    @Override
    public boolean isChecked(Object element) {
        if (element instanceof DataMaskingUnit) {
            DataMaskingUnit unit = (DataMaskingUnit) element;
            return unit.isEnabled();
        }
        return false;
    }

    @Override
    public boolean isGrayed(Object element) {
        return false;
    }
}
