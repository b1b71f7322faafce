/*
 * Reapplies the next command on the controller's redo stack, then notifies the unit's observers so
 * the views showing it update.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedoSelectionListener extends SelectionAdapter {
    final MaskingTabComponents view;

    RedoSelectionListener(MaskingTabComponents view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.controller.redo();
        // This runs even when there was nothing to redo.
        view.unit.notifyObservers();
    }
}
