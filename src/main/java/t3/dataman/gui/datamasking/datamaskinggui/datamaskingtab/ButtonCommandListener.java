/*
 * Runs the command registered under the default action ID on the shared controller whenever the
 * Data Masking button is selected.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.CommandIds;

/**
 * Listens to Data Masking button
 */
class ButtonCommandListener extends SelectionAdapter {
    final DataMaskingController dmController;

    ButtonCommandListener(DataMaskingController dmController) {
        this.dmController = dmController;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The controller throws IllegalArgumentException if nothing is registered under this ID,
        // and only logs a command that fails.
        dmController.execute(CommandIds.DEFAULT_ACTION);
    }
}
