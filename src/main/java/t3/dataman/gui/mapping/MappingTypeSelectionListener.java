package t3.dataman.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Another mapping type picked: the mapping is rebuilt for it. Re-selecting the current entry does nothing.
 */
class MappingTypeSelectionListener extends SelectionAdapter
{
    final FieldMappingDialog dialog;

    MappingTypeSelectionListener(FieldMappingDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        int index = dialog.mappingTypeCombo.getSelectionIndex();
        if (index != dialog.previousMappingTypeIndex) {
            dialog.previousMappingTypeIndex = index;
            dialog.onMappingTypeChanged();
        }
    }
}
