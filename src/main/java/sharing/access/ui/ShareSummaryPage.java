package sharing.access.ui;

import org.eclipse.jface.wizard.IWizardPage;

import t3.sharing.access.ui.pages.ShareSummaryBasePage;

/**
 * The final step of SharedFolderWizard: it has no next page. Going back calls saveSelection before
 * returning the wizard's settingsPage.
 */
class ShareSummaryPage extends ShareSummaryBasePage {
    final SharedFolderWizard wizard;

    ShareSummaryPage(SharedFolderWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public org.eclipse.jface.wizard.IWizardPage getNextPage() {
        return null;
    }

    @Override
    public IWizardPage getPreviousPage() {
        saveSelection();
        return wizard.settingsPage;
    }
}
