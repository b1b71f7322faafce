package sharing.access.ui;

import t3.dataman.gui.TaskGroupNode;
import t3.sharing.AccessLevel;
import t3.sharing.SharedFolder;
import t3.utils.gui.wizard.DialogSide;

public class ManageAccessDialog extends SharingWizardDialog {
    private final SharedFolder folder;

    public ManageAccessDialog(SharedFolder folder) {
        super(TaskGroupNode.current().getShell(), new ManageAccessWizard(folder), DialogSide.RIGHT,
                true, false, false);
        this.folder = folder;
        // Admins get a "Manage" title, everyone else a "View" title.
        String title = isAdmin() ? "Manage access for " : "View access for ";
        getDialogWizard().setWindowTitle(title + folder.getName());
        setDialogSize(580, 476);
    }

    private boolean isAdmin() {
        return folder.getAccessLevel() == AccessLevel.ADMIN;
    }

    @Override
    public void create() {
        super.create();
        // The button with id 15 is enabled only when the folder's access level is ADMIN.
        getButton(15).setEnabled(isAdmin());
    }
}
