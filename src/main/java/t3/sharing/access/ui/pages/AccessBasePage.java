package t3.sharing.access.ui.pages;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import sharing.access.ui.AccessTreePanel;
import sharing.access.ui.PermissionNode;
import t3.sharing.AccessEntry;
import t3.sharing.SharedFolder;
import t3.sharing.service.SharingService;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.wizard.UninterruptibleFinish;

/**
 * A page listing the members of a shared folder, read from the sharing server, with their access
 * levels and a search for them; an admin can change the levels and revoke members here.
 */
public abstract class AccessBasePage extends WizardPage implements UninterruptibleFinish {
    private final SharedFolder folder;
    private List<PermissionNode> nodes = new ArrayList<>();
    private AccessTreePanel panel;

    protected AccessBasePage(SharedFolder folder) {
        super("access");
        this.folder = folder;
        setTitle(folder.getName());
        setDescription("The members of the shared folder and what each may do");
    }

    @Override
    public void createControl(Composite parent) {
        Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout());
        SharingService.INSTANCE.getMembers(folder).forEach(e -> nodes.add(new PermissionNode(e)));
        panel = new AccessTreePanel(page, page, folder.getAccessLevel(), nodes);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);
        panel.setChangeListener(entries -> nodes = entries);
        setControl(page);
    }

    public void setEnabled(boolean enabled) {
        panel.setEnabled(enabled);
    }

    /**
     * @return the members as edited; reads no widget, so it may run off the UI thread
     */
    public List<AccessEntry> getRoles() {
        return nodes.stream().map(PermissionNode::copyEntry).toList();
    }

    /**
     * Saves the members and their levels to the sharing server. A failure goes to errors and is
     * shown to the user. It may run off the UI thread.
     *
     * @return whether they were saved
     */
    public static boolean save(SharedFolder folder, List<AccessEntry> roles, Consumer<Exception> errors, Shell shell) {
        try {
            SharingService.INSTANCE.saveMembers(folder, roles);
            return true;
        } catch (RuntimeException e) {
            errors.accept(e);
            shell.getDisplay().syncExec(() -> MessageDialogs.showMessage(shell, "Manage access",
                    "The access to " + folder.getName() + " could not be saved: " + e.getMessage(), true));
            return false;
        }
    }
}
