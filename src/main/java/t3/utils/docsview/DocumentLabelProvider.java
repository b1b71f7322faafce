package t3.utils.docsview;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.document.DocumentField;

/**
 * The columns of a documents view: key, value and type of each field. Containers show their size.
 */
public class DocumentLabelProvider extends ColumnLabelProvider implements ITableLabelProvider {

    /**
     * "key: value" of the field, for viewers without columns.
     */
    @Override
    public String getText(Object element) {
        return getColumnText(element, 0) + ": " + getColumnText(element, 1);
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        DocumentField field = (DocumentField) element;
        switch (columnIndex) {
        case 0:
            return field.getName();
        case 1:
            return field.isGroup() ? "(" + field.getChildCount() + " fields)" : String.valueOf(field.getValue());
        default:
            return field.getFieldType().toString();
        }
    }
}
