/*
 * Copies the checkbox state into the panel's selected flag, then has the panel update itself.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Stores the checkbox selection and updates the panel
 */
class SelectionToggleListener extends SelectionAdapter {
    final MaskingSelectionPanel panel;

    SelectionToggleListener(MaskingSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is set before updateState runs, so it already holds the new checkbox value
        // during the update.
        panel.selected = panel.checkbox.getSelection();
        panel.updateState();
    }
}
