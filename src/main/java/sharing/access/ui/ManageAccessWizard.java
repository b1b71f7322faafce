package sharing.access.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

import t3.dataman.mongodb.app.BackgroundRunner;
import t3.sharing.AccessLevel;
import t3.sharing.SharedFolder;
import t3.sharing.access.ui.pages.AccessBasePage;
import t3.utils.analytics.UsageAnalytics;
import t3.utils.gui.wizard.WizardBase;

/**
 * 'Manage Access' wizard
 */
public class ManageAccessWizard extends WizardBase {
    private AccessBasePage accessPage;
    private final SharedFolder folder;

    public ManageAccessWizard(SharedFolder folder) {
        this.folder = folder;
        UsageAnalytics.INSTANCE.logManageUserRoleForSharedFolderOpened();
    }

    @Override
    public void addPages() {
        // Blocks Return-key traversal in the dialog shell, so pressing Enter does not activate the
        // default button.
        getShell().addListener(SWT.Traverse, event -> {
            if (event.detail == SWT.TRAVERSE_RETURN) {
                event.doit = false;
            }
        });
        accessPage = new ManageAccessPage(this, folder);
        registerPage(accessPage);
    }

    @Override
    public boolean performFinish() {
        // Roles are saved only when the folder's access level is ADMIN and the current page is an
        // access page. Every other case finishes through the base class without saving.
        if (folder.getAccessLevel() == AccessLevel.ADMIN) {
            IWizardPage page = getContainer().getCurrentPage();
            if (page instanceof AccessBasePage) {
                // disable the page, since we're about to switch to non-UI thread
                AccessBasePage accessPage = (AccessBasePage) page;
                accessPage.setEnabled(false);

                // we must not return out of this method before we set the return
                // status, so do it using an atomic boolean and a busy indicator
                AtomicBoolean success = new AtomicBoolean();

                // running the save action in background to avoid blocking UI
                BusyIndicator.showWhile(getShell().getDisplay(), () -> BackgroundRunner.run(() -> success.set(saveUserRoles())));

                // re-enable the page
                accessPage.setEnabled(true);

                // let the caller of the finish know if we were successful at it
                return success.get();
            }
        }
        return super.performFinish();
    }

    /**
     * Records the exception class name of each cause reported during the save; exceptions without
     * a cause are left out. The names are logged together with the save result, and the result is
     * returned.
     */
    private boolean saveUserRoles() {
        List<String> errorList = new ArrayList<>();
        Consumer<Exception> errorCollector = e -> {
            if (e.getCause() != null) {
                errorList.add(e.getCause().getClass().getName());
            }
        };
        boolean success = AccessBasePage.save(folder, accessPage.getRoles(), errorCollector, getShell());
        UsageAnalytics.INSTANCE.logUserRoleChangedForSharedFolder(success, errorList);
        return success;
    }
}
