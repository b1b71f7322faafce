package t3.dataman.gui.tree;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.BaseDialog;

/**
 * A dialog over a tree of saved queries whose "Open with..." button opens the selected node the
 * way the user picks.
 */
abstract class SelectionOwner extends BaseDialog {
    static final int OPEN_WITH_ID = IDialogConstants.CLIENT_ID + 1;
    SavedQueriesView treeHandler;

    SelectionOwner(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, OPEN_WITH_ID, "Open with...", false).addSelectionListener(new ActionSelectionListener(this));
    }
}
