/*
 * Supplies a read-only combo box as the cell editor of a column viewer, listing the subclass's
 * choices for the edited element under the subclass's labels.
 */
package t3.utils.swt;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a cell by choosing one of its choices in a drop-down list.
 */
public abstract class ViewerEditingSupport extends EditingSupport {

    protected ViewerEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    protected abstract Object[] getChoices(Object element);

    /**
     * @return the text a choice is listed with
     */
    protected abstract String getLabel(Object value);

    @Override
    protected CellEditor getCellEditor(Object element) {
        // A new editor is built for every edit, parented on the viewer's control, which must be a
        // Composite; READ_ONLY limits input to the listed choices.
        ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);
        editor.setContentProvider(ArrayContentProvider.getInstance());
        editor.setLabelProvider(org.eclipse.jface.viewers.LabelProvider.createTextProvider(this::getLabel));
        editor.setInput(getChoices(element));
        return editor;
    }
}
