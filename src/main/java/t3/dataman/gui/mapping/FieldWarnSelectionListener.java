/*
 * Copies the warn-on-type-mismatch check box into the dialog's mapping on every selection event.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes the mismatch warning checkbox into the edited mapping.
 */
class FieldWarnSelectionListener extends SelectionAdapter
{
    final FieldMappingDialog dialog;

    FieldWarnSelectionListener(FieldMappingDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Reads the button after the click, so the mapping gets the new state.
        dialog.mapping.setWarnOnTypeMismatch(dialog.warnOnMismatchButton.getSelection());
    }
}
