package t3.common.license.checks;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Whether team sharing can be used now. It needs an account-based license, which cannot be
 * installed in this program, so the check refuses and tells the user why.
 */
public final class SharingAvailability {
    private SharingAvailability() {
    }

    /**
     * @param title  the title of the message
     * @param action what the user tried, e.g. "create a shared folder"
     * @param name   the name of the item the action is on, null for none
     * @return whether team sharing can be used; when not, the user is told so first
     */
    public static boolean check(Shell shell, String title, String action, String name) {
        MessageDialogs.showMessage(shell, title, "You cannot " + action + (name == null ? "" : " \"" + name + "\"")
                + ": Team Sharing needs an account-based license, and none is installed.");
        return false;
    }
}
