package sharing.access.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.wizard.DialogSide;
import t3.utils.gui.wizard.UninterruptibleFinish;
import t3.utils.gui.wizard.WizardDialogBase;
import t3.utils.swt.UiThread;

/**
 * An adaption of {@link WizardDialogBase} to disable use of the Back, Finish and Cancel buttons and
 * closing of the dialog while the wizard is being finished.
 */
public class SharingWizardDialog extends WizardDialogBase {
    private boolean updatingButtons;

    public SharingWizardDialog(Shell parent, IWizard wizard) {
        super(parent, wizard);
    }

    public SharingWizardDialog(Shell parent, IWizard wizard, boolean aboutButton) {
        super(parent, wizard, aboutButton);
    }

    public SharingWizardDialog(Shell parent, IWizard wizard, DialogSide side, boolean aboutButton) {
        super(parent, wizard, side, aboutButton);
    }

    public SharingWizardDialog(Shell parent, IWizard wizard, DialogSide side, boolean aboutButton, boolean considerTabBar, boolean noButtonsForSinglePage) {
        super(parent, wizard, side, aboutButton, considerTabBar, noButtonsForSinglePage);
    }

    /**
     * Refuses to close while a finish started from an UninterruptibleFinish page is still running.
     */
    @Override
    public boolean close() {
        if (updatingButtons) {
            return false;
        }
        return super.close();
    }

    @Override
    protected void finishWizard() {
        // Only UninterruptibleFinish pages lock the buttons during finishing. The flag is cleared in
        // finally, so the buttons come back even if finishing throws.
        if (getCurrentPage() instanceof UninterruptibleFinish) {
            updatingButtons = true;
            updateButtons();
            try {
                super.finishWizard();
            } finally {
                updatingButtons = false;
                updateButtons();
            }

        } else {
            super.finishWizard();
        }
    }

    @Override
    public void updateButtons() {
        // Can only disable buttons beyond what the base class decided, never enable them. Each
        // button is checked with isAvailable before it is touched.
        super.updateButtons();
        if (UiThread.isAvailable(backButton)) {
            backButton.setEnabled(backButton.getEnabled() && !updatingButtons);
        }
        if (UiThread.isAvailable(finishButton)) {
            finishButton.setEnabled(finishButton.getEnabled() && !updatingButtons);
        }
        if (UiThread.isAvailable(cancelButton)) {
            cancelButton.setEnabled(cancelButton.getEnabled() && !updatingButtons);
        }
    }
}
