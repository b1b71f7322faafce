/*
 * Hosts ManageAccessWizard for one shared folder in a fixed-size dialog. Only ADMIN users can
 * save; other users see the same wizard read-only, titled as a view.
 */
package sharing.access.ui;

import org.eclipse.jface.dialogs.IDialogConstants;

import t3.dataman.gui.MainWindow;
import t3.sharing.AccessLevel;
import t3.sharing.SharedFolder;
import t3.utils.gui.wizard.DialogSide;

public class ManageAccessDialog extends SharingWizardDialog {
    private final SharedFolder folder;

    public ManageAccessDialog(SharedFolder folder) {
        super(MainWindow.getInstance().getShell(), new ManageAccessWizard(folder), DialogSide.RIGHT,
                true, false, false);
        this.folder = folder;
        // The window title depends on the folder's access level.
        String title = isAdmin() ? "Manage access for " : "View access for ";
        getDialogWizard().setWindowTitle(title + folder.getName());
        setDialogSize(580, 476);
    }

    private boolean isAdmin() {
        return folder.getAccessLevel() == AccessLevel.ADMIN;
    }

    @Override
    public void create() {
        // The Finish button exists only after super.create(), so it can be disabled only
        // afterwards.
        super.create();
        // The Finish button, which saves the access, is enabled only when the folder's access
        // level is ADMIN.
        getButton(IDialogConstants.FINISH_ID).setEnabled(isAdmin());
    }
}
