/*
 * Hosts the SharedFolderWizard in a fixed 580x476 dialog on the main window's shell.
 * createSharedFolder opens it only after the license and sharing-availability checks pass, and
 * returns CANCEL otherwise. On OK, open reloads the Resources tree and shows a success notice.
 */
package sharing.access.ui;

import org.eclipse.swt.widgets.Shell;

import t3.common.license.checks.SharingAvailability;
import t3.dataman.gui.MainWindow;
import t3.sharing.account.AccountSession;
import t3.utils.LicenseGuard;
import t3.utils.LicensedFeature;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.notify.NotificationType;
import t3.utils.gui.dialogs.notify.Notifications;
import t3.utils.gui.wizard.DialogSide;

/**
 * Dialog hosting the wizard that creates a shared folder.
 */
public class CreateSharedFolderDialog extends SharingWizardDialog {
    public CreateSharedFolderDialog() {
        super(MainWindow.getInstance().getShell(), new SharedFolderWizard(), DialogSide.LEFT,
                true, false, false);
        setDialogSize(580, 476);
    }

    /**
     * The cast holds because the constructor always passes a SharedFolderWizard. It is called only
     * after OK, when the folder is expected to be set.
     */
    private String getFolderName() {
        return ((SharedFolderWizard) getDialogWizard()).getFolder().getName();
    }

    public int createSharedFolder(String n) {
        Shell parentShell = MainWindow.getInstance().getShell();
        // The license check runs first. If it fails, the dialog never opens.
        if(!LicenseGuard.checkLicense(parentShell, LicensedFeature.TEAM_SHARING)) {
            return CANCEL;
        }
        if(!SharingAvailability.check(parentShell, "Create shared folder", "create a shared folder", n)) {
            // The sign-in message is shown only when the availability check fails and no account
            // session is authenticated. Either way, CANCEL is returned.
            if(!AccountSession.isAuthenticated()) {
                MessageDialogs.showMessage(parentShell, "Team Sharing not available",
                        "Team Sharing is currently only available to users of account-based licenses. Please sign in to a Kestrel Account which has a license associated with it.",
                        false);
            }
            return CANCEL;
        }
        return open();
    }

    @Override
    public int open() {
        int result = super.open();
        // On OK the Resources tree shows the new folder's root and the success notice appears,
        // with the folder name from the wizard.
        if(result == OK) {
            MainWindow.getInstance().getResourcesTree().reload();
            Notifications.notifier.show(MainWindow.getInstance().getShell(),
                    NotificationType.SUCCESS,
                    "You have successfully created the shared folder " + getFolderName() + ".");
        }
        return result;
    }
}
