package t3.validation;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.gui.datamasking.datamaskinggui.picker.CollectionRef;

/**
 * Checks of a data masking target against its source.
 */
public final class TargetValidation {
    private TargetValidation() {
    }

    /**
     * Asks whether the source collection may be overwritten by its masked documents.
     */
    public static boolean confirmMaskInPlace(Shell shell) {
        return MessageDialog.openQuestion(shell, "Mask in place",
                "The documents of the source collection will be replaced by their masked versions. Continue?");
    }

    /**
     * A target that is the source itself is used only when the user confirms masking in place.
     */
    public static boolean isTargetRejected(Shell shell, CollectionRef source, CollectionRef target) {
        return source.equals(target) && !confirmMaskInPlace(shell);
    }
}
