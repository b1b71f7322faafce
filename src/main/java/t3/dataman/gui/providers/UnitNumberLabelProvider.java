/*
 * Fills the number column: only NumberedUnitRow rows show their number as decimal text, and any
 * other TreeRow gets null text.
 */
package t3.dataman.gui.providers;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.dataman.gui.model.NumberedUnitRow;
import t3.dataman.gui.model.TreeRow;

public class UnitNumberLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        final TreeRow row = (TreeRow) element;
        if (row instanceof NumberedUnitRow) {
            return Integer.toString(((NumberedUnitRow) row).getUnitNumber());
        } 
        return null;
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }

}
