/*
 * Opens data masking jobs as tabs of the main window, either new from the Data Masking menu or
 * from a saved task map through the registered TaskKind. Each job tab holds a folder with a fixed
 * Overview tab and one closable tab per unit opened through edit. The Overview tab shows the
 * connection combos, the Save and Duplicate buttons and the units table with its context menu.
 * Save passes job.toMap to the TaskRegistry under the job's id.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.gui.MainWindow;
import t3.tasks.TaskKind;
import t3.tasks.TaskRegistry;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

/**
 * A data masking job in a tab of the main window: the Overview (source and target connection,
 * the units with their context menu) and a tab per unit being edited. The job is saved as a task
 * of the TaskRegistry, listed in the Resources tree.
 */
public class MaskingTabHost {
    final MaskingUnitsView unitsView;
    final CTabFolder editors;

    public static void install(MainWindow window) {
        Menu menu = window.addMenu("Data &Masking");
        MenuItem create = new MenuItem(menu, SWT.PUSH);
        create.setText("&New Data Masking");
        create.addListener(SWT.Selection, e -> new MaskingTabHost(window.getTabFolder(), new DataMaskingJob()));
        // The task kind recognizes saved masking jobs by their dmUnits key and rebuilds a full job
        // both to describe one and to open one.
        TaskRegistry.getInstance().register(new TaskKind() {
            @Override
            public boolean owns(Map map) {
                return map.containsKey("dmUnits");
            }

            @Override
            public String getName() {
                return "Data Masking";
            }

            @Override
            public String describe(Map map) {
                return DataMaskingJob.fromMap(map).getSummary();
            }

            @Override
            public void open(Map map) {
                new MaskingTabHost(MainWindow.getInstance().getTabFolder(), DataMaskingJob.fromMap(map));
            }
        });
    }

    MaskingTabHost(CTabFolder folder, DataMaskingJob job) {
        CTabItem tab = new CTabItem(folder, SWT.CLOSE);
        tab.setText("Data Masking");
        // The per-job folder fills the job tab and puts its own tabs at the bottom; the Overview
        // tab has no close button, unlike the unit tabs.
        editors = new CTabFolder(folder, SWT.BOTTOM);
        tab.setControl(editors);
        CTabItem overview = new CTabItem(editors, SWT.NONE);
        overview.setText("Overview");
        Composite body = new Composite(editors, SWT.NONE);
        body.setLayout(new GridLayout(1, false));
        overview.setControl(body);

        Composite row = new Composite(body, SWT.NONE);
        row.setLayout(new RowLayout());
        connection(row, "Source connection:", job.getSourceConnectionId(), job::setSourceConnectionId);
        connection(row, "Target connection:", job.getTargetConnectionId(), job::setTargetConnectionId);
        Button save = new Button(row, SWT.PUSH);
        save.setText("Save");
        // Each save passes the job's current state under the same id.
        save.addListener(SWT.Selection, e -> TaskRegistry.getInstance().save(job.getId(), job.toMap()));
        Button duplicate = new Button(row, SWT.PUSH);
        duplicate.setText("Duplicate");
        // The copy opens in a new job tab of the same folder.
        duplicate.addListener(SWT.Selection, e -> new MaskingTabHost(folder, job.copyWithNewId()));

        unitsView = new MaskingUnitsView(this, body, job);
        Menu menu = new Menu(unitsView.tableViewer.getTable());
        unitsView.tableViewer.getTable().setMenu(menu);
        menu.addMenuListener(new DataMaskingMenuListener(this, menu));
        editors.setSelection(overview);
        folder.setSelection(tab);
    }

    /**
     * A combo of the saved connections, showing the chosen one and telling the setter each new choice.
     */
    private static void connection(Composite row, String label, UUID chosen, Consumer<UUID> setter) {
        new Label(row, SWT.NONE).setText(label);
        Combo combo = new Combo(row, SWT.READ_ONLY);
        // The list is read once, so combo item i stays connections.get(i) for the selection
        // listener below; connections added later do not appear.
        List<ConnectionMeta> connections = ConnectionRegistry.getInstance().getConnections();
        for (ConnectionMeta meta : connections) {
            combo.add(meta.getName());
            if (meta.getId().equals(chosen)) {
                // Right after add, the last item index is this connection's index; with no chosen
                // id or no match, the combo starts with nothing selected.
                combo.select(combo.getItemCount() - 1);
            }
        }
        combo.addListener(SWT.Selection, e -> setter.accept(connections.get(combo.getSelectionIndex()).getId()));
    }

    /**
     * Opens the unit in a tab of its own.
     */
    void edit(DataMaskingUnit unit) {
        // Each call adds a new tab, titled with the source's database.collection, even if the unit
        // is already open in another.
        CTabItem item = new CTabItem(editors, SWT.CLOSE);
        item.setText(unit.getSource().getDatabase() + "." + unit.getSource().getCollection());
        item.setControl(new MaskingTabComponents(editors, unit));
        editors.setSelection(item);
    }
}
