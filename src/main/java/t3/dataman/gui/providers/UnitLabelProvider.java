/*
 * Label provider for the tree's source column: the styled text comes from the row's styled source
 * and the tooltip from its description. Each element must be a TreeRow, or the cast fails.
 */
package t3.dataman.gui.providers;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;

import t3.dataman.gui.model.TreeRow;

public class UnitLabelProvider
    extends ColumnLabelProvider
    implements IStyledLabelProvider

{

    @Override
    public String getToolTipText(Object element) {
        return ((TreeRow) element).getDescription();
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }

    @Override
    public StyledString getStyledText(Object element) {
        return ((TreeRow) element).getStyledSource();
    }
}
