package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public final class MessageDialogs {
    private MessageDialogs() {
    }

    /**
     * A modal information box.
     */
    public static void showMessage(Shell shell, String title, String message) {
        MessageDialog.openInformation(shell, title, message);
    }

    /**
     * A modal message box: an error box when error, else an information box.
     */
    public static void showMessage(Shell shell, String title, String message, boolean error) {
        if (error) {
            MessageDialog.openError(shell, title, message);
        } else {
            showMessage(shell, title, message);
        }
    }

    /**
     * A modal warning box.
     */
    public static void showWarning(Shell shell, String title, String message) {
        MessageDialog.openWarning(shell, title, message);
    }
}
