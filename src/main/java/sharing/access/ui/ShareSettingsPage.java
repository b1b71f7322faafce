package sharing.access.ui;

import org.eclipse.jface.wizard.IWizardPage;

import t3.sharing.access.ui.pages.ShareBasePage;

/**
 * The settings step of SharedFolderWizard; Next always leads to the wizard's summaryPage.
 */
class ShareSettingsPage extends ShareBasePage {
    final SharedFolderWizard wizard;

    ShareSettingsPage(SharedFolderWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        return wizard.summaryPage;
    }
}
