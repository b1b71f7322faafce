/*
 * Asks through three dependent combos, each filled from the tree nodes of the one above:
 * connection, then database, then collection, plus a target file box. On OK it turns the picks
 * into an ExportSource tied to the saved connection's id, together with a trimmed path. The
 * results are set only by a successful OK and are read afterwards through the getters.
 */
package t3.dataman.gui.scriptjob;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.connectiontree.CollectionNode;
import t3.utils.connectiontree.OpenConnectionNode;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.connectiontree.TreeNode;
import t3.utils.export.sources.ExportSource;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

/**
 * Asks for a unit's source, a collection of an opened connection, and its target file.
 */
public class AddUnitDialog extends Dialog {
    /**
     * Taken when the dialog is constructed. Its order is the order of connectionCombo's items, so
     * a combo index picks its node.
     */
    private final List<OpenConnectionNode> connections = OpenConnectionsTree.getInstance().getOpenConnections();
    Combo connectionCombo;
    Combo databaseCombo;
    Combo collectionCombo;
    Text targetText;
    private ExportSource source;
    private String targetPath;

    public AddUnitDialog(Shell parent) {
        super(parent);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add Unit");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(3, false));
        connectionCombo = combo(area, "Connection:");
        databaseCombo = combo(area, "Database:");
        collectionCombo = combo(area, "Collection:");
        connections.forEach(c -> connectionCombo.add(c.getName()));
        connectionCombo.addListener(SWT.Selection, e -> fill(databaseCombo, connections.get(connectionCombo.getSelectionIndex())));
        databaseCombo.addListener(SWT.Selection, e -> fill(collectionCombo, database()));

        new Label(area, SWT.NONE).setText("Target file:");
        targetText = new Text(area, SWT.BORDER);
        targetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button browse = new Button(area, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            // A cancelled file dialog returns null and leaves the typed path as it was.
            String file = new FileDialog(getShell(), SWT.SAVE).open();
            if (file != null) {
                targetText.setText(file);
            }
        });
        return area;
    }

    private static Combo combo(Composite area, String label) {
        new Label(area, SWT.NONE).setText(label);
        Combo combo = new Combo(area, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return combo;
    }

    private TreeNode database() {
        // The database index works as a child index because fill lists every child of a connection
        // node. The collection combo skips views, so it is read by its text instead.
        return (TreeNode) connections.get(connectionCombo.getSelectionIndex()).getChildren().get(databaseCombo.getSelectionIndex());
    }

    /**
     * Lists the databases of a connection, or the collections (not the views) of a database.
     */
    private static void fill(Combo combo, TreeNode parent) {
        combo.removeAll();
        for (Object child : parent.getChildren()) {
            if (parent instanceof OpenConnectionNode || child instanceof CollectionNode) {
                combo.add(((TreeNode) child).getName());
            }
        }
    }

    @Override
    protected void okPressed() {
        // Without a collection, or with a blank target, the dialog stays open and nothing is set.
        if (collectionCombo.getSelectionIndex() < 0 || targetText.getText().isBlank()) {
            return;
        }
        // The lookup below matches the saved connection by the identical settings object, not an
        // equal one. orElseThrow throws NoSuchElementException when none matches.
        OpenConnectionNode connection = connections.get(connectionCombo.getSelectionIndex());
        // The opened connection's settings are those of its saved connection.
        ConnectionMeta meta = ConnectionRegistry.getInstance().getConnections().stream()
            .filter(m -> m.getSettings() == connection.getConnectionSession().getSettings()).findFirst().orElseThrow();
        source = new ExportSource(meta.getId(), connection.getName(), databaseCombo.getText(), collectionCombo.getText());
        // Trimmed here; the check above only ensured that something besides whitespace was typed.
        targetPath = targetText.getText().trim();
        super.okPressed();
    }

    /**
     * Null unless the dialog closed with OK.
     */
    public ExportSource getSource() {
        return source;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
