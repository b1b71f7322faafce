package t3.dataman.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A type picked by hand: the field changes with it. Re-selecting the current entry does nothing.
 */
class FieldTypeSelectionListener extends SelectionAdapter
{
    final FieldMappingDialog dialog;

    FieldTypeSelectionListener(FieldMappingDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        int index = dialog.fieldTypeCombo.getSelectionIndex();
        if (index != dialog.previousFieldTypeIndex) {
            dialog.previousFieldTypeIndex = index;
            dialog.onFieldChanged(true);
        }
    }
}
