/*
 * Lets the user pick a database and collection on the connection of a preselected collection.
 * createDialogArea opens a ConnectionSession for that connection, fills the database combo from
 * the server, preselects the given names and lists the chosen database's collections that are not
 * views. Changing the database relists the collections. OK records the pair as a CollectionRef on
 * the same connection, and close releases the session.
 */
package t3.dataman.gui.datamasking.datamaskinggui.picker;

import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.BaseDialog;
import utils.connman.ConnectionRegistry;
import utils.connman.ConnectionSession;

/**
 * Picks a database and collection of the preselected collection's connection, as the server lists
 * them; views are not offered.
 */
public class CollectionPickerDialog extends BaseDialog {
    private final CollectionRef preselected;
    /**
     * Read when the combos are created, so it must be set before the dialog area is built; false
     * makes both combos read-only.
     */
    private boolean createAllowed = true;
    /**
     * Opened in createDialogArea and closed in close; null until the area exists.
     */
    private ConnectionSession session;
    Combo databases;
    Combo collections;
    private CollectionRef selected;

    public CollectionPickerDialog(Shell shell, PickerMode mode, CollectionRef preselected) {
        super(shell);
        this.preselected = preselected;
        // The mode name in lower case fills the title, e.g. TARGET gives "Select the target
        // collection".
        setWindowTitle("Select the " + mode.name().toLowerCase() + " collection");
    }

    /**
     * Whether a collection name that does not exist yet may be typed in.
     */
    public void setCreateAllowed(boolean createAllowed) {
        this.createAllowed = createAllowed;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        int style = createAllowed ? SWT.DROP_DOWN : SWT.DROP_DOWN | SWT.READ_ONLY;
        new Label(area, SWT.NONE).setText("Database:");
        databases = new Combo(area, style);
        new Label(area, SWT.NONE).setText("Collection:");
        collections = new Combo(area, style);
        session = new ConnectionSession(ConnectionRegistry.getInstance().getConnection(preselected.getConnectionId()).getSettings());
        databases.setItems(session.listDatabaseNames().toArray(new String[0]));
        // Picking another database relists its collections.
        databases.addListener(SWT.Selection, e -> listCollections());
        // In a read-only combo, setText takes effect only when the name is one of the items.
        databases.setText(preselected.getDatabase());
        // setText raises no Selection event, so the collections are listed here directly.
        listCollections();
        collections.setText(preselected.getCollection());
        return area;
    }

    private void listCollections() {
        List<Document> infos = session.listCollections(databases.getText());
        // Entries whose type is view are left out; everything else is offered by name.
        collections.setItems(infos.stream().filter(i -> !"view".equals(i.getString("type")))
                .map(i -> i.getString("name")).toArray(String[]::new));
    }

    @Override
    protected void okPressed() {
        // With either field empty nothing is recorded and getSelectedCollection stays null, though
        // the dialog still closes as OK.
        if (!databases.getText().isEmpty() && !collections.getText().isEmpty()) {
            selected = CollectionRef.of(preselected.getConnectionId(), databases.getText(), collections.getText());
        }
        super.okPressed();
    }

    @Override
    public boolean close() {
        // Null check because the dialog can close before its area was built.
        if (session != null) {
            session.close();
        }
        return super.close();
    }

    /**
     * @return the picked collection; null when none was picked
     */
    public CollectionRef getSelectedCollection() {
        return selected;
    }
}
