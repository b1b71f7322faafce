/*
 * Runs the command registered under the default action ID on the view's controller when the
 * toolbar item is selected.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.CommandIds;

/**
 * Listens to Data Masking toolbar
 */
class ToolbarCommandListener extends SelectionAdapter {
    final MaskingTabComponents view;

    ToolbarCommandListener(MaskingTabComponents view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // If no command is registered under this ID, the controller throws
        // IllegalArgumentException here.
        view.controller.execute(CommandIds.DEFAULT_ACTION);
    }
}
