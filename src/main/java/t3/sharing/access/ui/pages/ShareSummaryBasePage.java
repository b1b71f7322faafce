package t3.sharing.access.ui.pages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

import sharing.access.ui.ConnectionTree;
import t3.sharing.ConnectionType;

/**
 * The page that chooses what a new shared folder holds: the connections checked in a
 * {@link ConnectionTree}, each with the copy option of its credentials.
 */
public abstract class ShareSummaryBasePage extends WizardPage {
    private ConnectionTree tree;
    private Map selection = new HashMap<>();

    protected ShareSummaryBasePage() {
        super("summary");
        setTitle("Share connections");
        setDescription("Check the connections to copy into the folder and choose how their credentials are copied");
    }

    @Override
    public void createControl(Composite parent) {
        tree = new ConnectionTree(parent, ConnectionType.MONGODB_CONNECTION);
        setControl(tree);
    }

    /**
     * Keeps the checked nodes with their copy options, as {@link #getSelection()} gives them.
     */
    public void saveSelection() {
        selection = new HashMap<>(tree.getSelectedCopyOptions());
    }

    public Map getSelection() {
        return selection;
    }
}
