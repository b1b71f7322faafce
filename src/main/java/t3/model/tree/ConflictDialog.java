package t3.model.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.tree.dnd.ResourceNode;
import t3.utils.gui.dialogs.BaseDialog;

/**
 * Asks, for each dropped item whose name is taken in the target, whether it replaces the item
 * there, is kept beside it under a new name, or is skipped. Without clashes it asks nothing.
 */
public class ConflictDialog extends BaseDialog {
    private static final String[] CHOICES = {"Replace", "Keep both", "Skip"};
    private final List<UUID> ids;
    private final List<Pair<ResourceNode, ResourceNode>> pairs;
    private final List<Combo> choices = new ArrayList<>();
    private final List<Text> names = new ArrayList<>();
    private final Map<String, String> idRemap = new HashMap<>();
    private final Map<String, String> nameOverrides = new HashMap<>();

    /**
     * @param ids   the dropped ids; skipped ones are removed from it
     * @param pairs each (item in the target, dropped item) of the same name
     */
    public ConflictDialog(Shell parentShell, List<UUID> ids, List<Pair<ResourceNode, ResourceNode>> pairs) {
        super(parentShell);
        this.ids = ids;
        this.pairs = pairs;
        setWindowTitle("Name Conflicts");
    }

    @Override
    public int open() {
        return pairs.isEmpty() ? OK : super.open();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(3, false));
        for (Pair<ResourceNode, ResourceNode> pair : pairs) {
            new Label(area, SWT.NONE).setText("\"" + pair.getSecond().getName() + "\" already exists");
            Combo choice = new Combo(area, SWT.READ_ONLY);
            choice.setItems(CHOICES);
            choice.select(1);
            Text name = new Text(area, SWT.BORDER);
            name.setText(pair.getSecond().getName() + " (2)");
            choice.addListener(SWT.Selection, e -> name.setEnabled(choice.getSelectionIndex() == 1));
            choices.add(choice);
            names.add(name);
        }
        return area;
    }

    @Override
    protected void okPressed() {
        for (int i = 0; i < pairs.size(); i++) {
            String dropped = pairs.get(i).getSecond().getIdString();
            switch (choices.get(i).getSelectionIndex()) {
                case 0 -> idRemap.put(dropped, pairs.get(i).getFirst().getIdString());
                case 1 -> nameOverrides.put(dropped, names.get(i).getText());
                default -> ids.remove(UUID.fromString(dropped));
            }
        }
        super.okPressed();
    }

    /**
     * @return dropped id to the id of the item it replaces
     */
    public Map<String, String> getIdRemap() {
        return idRemap;
    }

    /**
     * @return dropped id to its new name
     */
    public Map<String, String> getNameOverrides() {
        return nameOverrides;
    }
}
