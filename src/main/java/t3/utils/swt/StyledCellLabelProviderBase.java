/*
 * Renders each cell from a subclass's styled text, greying the whole text when the row's element
 * is not checked.
 */
package t3.utils.swt;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Draws a cell's styled text; the text of an unchecked row is greyed.
 */
public abstract class StyledCellLabelProviderBase extends LabelProvider {

    protected abstract boolean isChecked(Object element);

    protected abstract StyledString getStyledText(Object element);

    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        StyledString text = getStyledText(element);
        if (!isChecked(element)) {
            // Rebuilding from the plain string drops the original style ranges, so an unchecked
            // row shows all its text in the single qualifier style.
            text = new StyledString(text.getString(), StyledString.QUALIFIER_STYLER);
        }
        cell.setText(text.getString());
        cell.setStyleRanges(text.getStyleRanges());
        super.update(cell);
    }
}
