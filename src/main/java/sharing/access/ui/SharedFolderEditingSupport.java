package sharing.access.ui;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * Editing support that never opens a cell editor. Asking for an editor on an EditableNode passes
 * the node's target to valueConsumer and refreshes the model. Returning null means no inline
 * editor appears.
 */
class SharedFolderEditingSupport extends EditingSupport {
    final Consumer valueConsumer;
    final AccessModel model;

    SharedFolderEditingSupport(AccessModel model, ColumnViewer viewer, Consumer valueConsumer) {
        super(viewer);
        this.model = model;
        this.valueConsumer = valueConsumer;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        if(element instanceof EditableNode) {
            EditableNode node = (EditableNode) element;
            valueConsumer.accept(node.getTarget());
            model.refresh();
        }
        return null;
    }

    @Override
    protected boolean canEdit(Object element) {
        // Only EditableNode rows count as editable, so other rows never reach getCellEditor's
        // consumer call.
        return element instanceof EditableNode;
    }

    @Override
    protected Object getValue(Object element) {
        // getValue returns null and setValue does nothing, because all changes go through
        // valueConsumer.
        return null;
    }

    @Override
    protected void setValue(Object element, Object value) {}
}
