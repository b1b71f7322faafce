package t3.dataman.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Another relationship picked: a new relationship of that type is set. Re-selecting the current entry does nothing.
 */
class RelationshipTypeSelectionListener extends SelectionAdapter
{
    final FieldMappingDialog dialog;

    RelationshipTypeSelectionListener(FieldMappingDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        int index = dialog.relationshipCombo.getSelectionIndex();
        if (index != dialog.previousRelationshipIndex) {
            dialog.previousRelationshipIndex = index;
            dialog.onRelationshipTypeChanged();
        }
    }
}
