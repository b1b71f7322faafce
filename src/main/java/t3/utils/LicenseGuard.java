package t3.utils;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The licence check of licensed features. No licence can be installed in this program, so the
 * check refuses every feature and tells the user why.
 */
public final class LicenseGuard {
    private LicenseGuard() {
    }

    /**
     * @return whether the licence includes the feature; when not, the user is told so first
     */
    public static boolean checkLicense(Shell shell, LicensedFeature feature) {
        MessageDialogs.showMessage(shell, "License required",
                feature + " needs a license that includes it. No license is installed.");
        return false;
    }
}
