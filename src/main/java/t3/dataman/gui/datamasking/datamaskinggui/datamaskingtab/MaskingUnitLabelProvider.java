/*
 * Labels each unit table row with its unit's source as styled text. Disabled units are drawn in
 * the table's own foreground colour adjusted by 100 through ColorUtils.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;

import t3.utils.gui.ColorUtils;
import t3.utils.ui.StyledLabelProvider;

/**
 * Label provider of the data masking unit table
 */
class MaskingUnitLabelProvider extends StyledLabelProvider {
    final MaskingTabHost host;

    MaskingUnitLabelProvider(MaskingTabHost host) {
        this.host = host;
    }

    public StyledString getStyledText(Object element) {
        if (element instanceof DataMaskingUnit) {
            DataMaskingUnit du = (DataMaskingUnit) element;
            return du.getSource().toStyledString();
        }
        // Elements that are not units get empty styled text.
        return new StyledString("");
    }

    @Override
    public Color getForeground(Object element) {
        if (element instanceof DataMaskingUnit) {
            DataMaskingUnit masking = (DataMaskingUnit) element;
            // Returning null keeps the default colour for enabled units.
            return masking.isEnabled() ? null : ColorUtils.adjust(host.unitsView.tableViewer.getTable().getForeground(), 100);
        }
        return null;
    }
}
