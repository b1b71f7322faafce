package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;

/**
 * A yes/no question with "Do not ask again": an answer given with the toggle on is kept under the
 * key and given without asking for the rest of the session.
 */
public final class ConfirmDialog {
    private static final PreferenceStore ANSWERS = new PreferenceStore();

    private ConfirmDialog() {
    }

    public static boolean ask(Shell shell, String title, String message, String key) {
        String kept = ANSWERS.getString(key);
        if (!kept.isEmpty()) {
            return MessageDialogWithToggle.ALWAYS.equals(kept);
        }
        MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(shell, title, message,
                "Do not ask again", false, ANSWERS, key);
        return dialog.getReturnCode() == IDialogConstants.YES_ID;
    }
}
