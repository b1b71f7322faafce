/*
 * Fills the target column with each row's target text; for a NumberedUnitRow that text is empty,
 * an invalid path, or the target's description.
 */
package t3.dataman.gui.providers;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.dataman.gui.model.TreeRow;

public class UnitTargetLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        final TreeRow row = (TreeRow) element;
        
        return row.getTargetText();
        
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }

}
