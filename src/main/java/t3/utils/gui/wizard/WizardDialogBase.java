package t3.utils.gui.wizard;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard dialog of a set size that opens centred on its parent, or at a side of it. Its Back,
 * Finish and Cancel buttons are at hand to subclasses, and finishing goes through
 * {@link #finishWizard()}.
 */
public class WizardDialogBase extends WizardDialog {
    protected Button backButton;
    protected Button finishButton;
    protected Button cancelButton;
    private final DialogSide side;
    private Point size;

    public WizardDialogBase(Shell parent, IWizard wizard) {
        this(parent, wizard, null, false);
    }

    public WizardDialogBase(Shell parent, IWizard wizard, boolean aboutButton) {
        this(parent, wizard, null, aboutButton);
    }

    public WizardDialogBase(Shell parent, IWizard wizard, DialogSide side, boolean aboutButton) {
        this(parent, wizard, side, aboutButton, false, false);
    }

    /**
     * The program has no about page and no tab bar beside its dialogs, and JFace shows Back and
     * Next only for wizards of more than one page, so aboutButton, considerTabBar and
     * noButtonsForSinglePage change nothing.
     *
     * @param side the side of the parent the dialog opens at; null centres it
     */
    public WizardDialogBase(Shell parent, IWizard wizard, DialogSide side, boolean aboutButton, boolean considerTabBar,
            boolean noButtonsForSinglePage) {
        super(parent, wizard);
        this.side = side;
    }

    protected Wizard getDialogWizard() {
        return (Wizard) getWizard();
    }

    protected void setDialogSize(int width, int height) {
        size = new Point(width, height);
    }

    @Override
    protected Point getInitialSize() {
        return size != null ? size : super.getInitialSize();
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        Point centred = super.getInitialLocation(initialSize);
        if (side == null) {
            return centred;
        }
        Rectangle parent = getParentShell().getBounds();
        return new Point(side == DialogSide.LEFT ? parent.x : parent.x + parent.width - initialSize.x, centred.y);
    }

    /**
     * Without a stop button, whose image is an SVG that SWT here cannot draw; wizards of the
     * program run no cancellable operations.
     */
    @Override
    protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout layout) {
        return new ProgressMonitorPart(composite, layout, false);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        backButton = getButton(IDialogConstants.BACK_ID);
        finishButton = getButton(IDialogConstants.FINISH_ID);
        cancelButton = getButton(IDialogConstants.CANCEL_ID);
    }

    @Override
    protected void finishPressed() {
        finishWizard();
    }

    /**
     * Finishes the wizard, and closes the dialog when it finished.
     */
    protected void finishWizard() {
        super.finishPressed();
    }

    @Override
    public void updateButtons() {
        // Subclasses update them again after a finish closed the dialog.
        if (getShell() != null) {
            super.updateButtons();
        }
    }
}
