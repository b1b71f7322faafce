package sharing.access.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tree.dnd.ResourceNodeBase;
import app.tree.dnd.TreeNode;
import t3.sharing.SharedFolder;
import t3.sharing.service.SharingService;
import t3.utils.gui.wizard.WizardBase;
import utils.connman.ConnectionItem;

/**
 * 'Create shared folder' wizard: the folder's name, then the connections copied into it.
 */
public class SharedFolderWizard extends WizardBase {
    ShareSettingsPage settingsPage;
    ShareSummaryPage summaryPage;
    private SharedFolder folder;

    public SharedFolderWizard() {
        setWindowTitle("Create shared folder");
    }

    @Override
    public void addPages() {
        settingsPage = new ShareSettingsPage(this);
        summaryPage = new ShareSummaryPage(this);
        registerPage(settingsPage);
        registerPage(summaryPage);
    }

    /**
     * Creates the folder on the sharing server, with the signed-in account as its admin and a copy
     * of each checked connection, its credentials set by its copy option.
     */
    @Override
    public boolean performFinish() {
        summaryPage.saveSelection();
        Map<ConnectionItem, CredentialCopyMode> items = new LinkedHashMap<>();
        ((Map<TreeNode, CredentialCopyMode>) summaryPage.getSelection()).forEach((node, mode) -> {
            if (node instanceof ResourceNodeBase) {
                items.put(((ResourceNodeBase) node).getConnectionFuture().join(), mode);
            }
        });
        folder = SharingService.INSTANCE.createFolder(settingsPage.getFolderName(), items);
        return true;
    }

    /**
     * @return the folder created, null until the wizard finished
     */
    public SharedFolder getFolder() {
        return folder;
    }
}
