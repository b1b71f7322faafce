package sharing.access.ui;

import org.eclipse.jface.wizard.IWizardPage;

import t3.sharing.SharedFolder;
import t3.sharing.access.ui.pages.AccessBasePage;

/**
 * The single page of ManageAccessWizard. Its next page is always null, so the wizard never
 * advances past it.
 */
class ManageAccessPage extends AccessBasePage {

    final ManageAccessWizard wizard;

    ManageAccessPage(ManageAccessWizard wizard, SharedFolder folder) {
        super(folder);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }
}
