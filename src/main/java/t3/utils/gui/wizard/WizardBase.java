package t3.utils.gui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard whose finishing does nothing more unless a subclass says so.
 */
public abstract class WizardBase extends Wizard {

    protected void registerPage(IWizardPage page) {
        addPage(page);
    }

    @Override
    public boolean performFinish() {
        return true;
    }
}
