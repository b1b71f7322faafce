package sharing.access.ui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.BaseDialog;
import utils.connman.ConnectionItem;

/**
 * Asks how the credentials of connections moved into a shared folder are copied: the connections
 * in a {@link ConnectionListTree}, each with its copy option.
 */
public class CopyOptionsDialog extends BaseDialog {
    private final List<ConnectionItem> connections;
    private final Map<ConnectionItem, CredentialCopyMode> copyOptions = new LinkedHashMap<>();
    private ConnectionListTree tree;

    public CopyOptionsDialog(Shell parent, List<ConnectionItem> connections) {
        super(parent);
        this.connections = connections;
        setWindowTitle("Copy options");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        tree = new ConnectionListTree(area, connections);
        GridDataFactory.fillDefaults().grab(true, true).hint(420, 200).applyTo(tree);
        return area;
    }

    @Override
    protected void okPressed() {
        connections.forEach(c -> copyOptions.put(c, tree.getCopyOption(c)));
        super.okPressed();
    }

    /**
     * @return each connection's copy option, once OK was pressed
     */
    public Map<ConnectionItem, CredentialCopyMode> getCopyOptions() {
        return copyOptions;
    }
}
