/*
 * Builds a tab around a ScriptJob: a button row, a flat tree viewer of NumberedUnitRow entries,
 * and a wrapping label with the selected unit's full description. The rows list is itself the
 * viewer's input, and addUnit keeps it in step with job.getUnits(). install adds the main menu
 * entry and registers a TaskKind, so stored task maps that carry the units key are recognised,
 * described and reopened in a new tab. Units live only in memory until Save hands the job's map to
 * the TaskRegistry.
 */
package t3.dataman.gui.scriptjob;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.model.NumberedUnitRow;
import t3.dataman.gui.model.ScriptJob;
import t3.dataman.gui.model.ScriptTarget;
import t3.dataman.gui.model.ScriptUnit;
import t3.dataman.gui.providers.UnitLabelProvider;
import t3.dataman.gui.providers.UnitTargetLabelProvider;
import t3.dataman.gui.providers.UnitNumberLabelProvider;
import t3.tasks.TaskKind;
import t3.tasks.TaskRegistry;
import t3.utils.export.ExportContainer;
import t3.utils.export.sources.ExportSource;

/**
 * A script job in a tab of the main window: its units, one numbered row each, with their source
 * and target file. The job is saved as a task file in the settings folder.
 */
public class ScriptJobTab {
    private final ScriptJob job;
    private final CTabItem tabItem;
    private final TreeViewer viewer;
    private final List<NumberedUnitRow> rows = new ArrayList<>();
    private final Label description;

    public static void install(MainWindow window) {
        Menu menu = window.addMenu("Script &Job");
        MenuItem create = new MenuItem(menu, SWT.PUSH);
        create.setText("&New Script Job");
        create.addListener(SWT.Selection, e -> new ScriptJobTab(window.getTabFolder(), new ScriptJob(UUID.randomUUID())));
        TaskRegistry.getInstance().register(new TaskKind() {
            @Override
            public boolean owns(Map map) {
                // A stored map belongs to this kind only if it has the script-job units key.
                return map.containsKey("intelliShellScriptJobUnits");
            }

            @Override
            public String getName() {
                return "Script Job";
            }

            @Override
            public String describe(Map map) {
                // Rebuilds the job from the map and joins the units' full descriptions with a
                // blank line between each.
                return ((List<ScriptUnit>) new ScriptJob(map).getUnits()).stream().map(ScriptUnit::getFullDescription)
                        .collect(Collectors.joining("\n\n"));
            }

            @Override
            public void open(Map map) {
                new ScriptJobTab(MainWindow.getInstance().getTabFolder(), new ScriptJob(map));
            }
        });
    }

    public ScriptJobTab(CTabFolder folder, ScriptJob job) {
        this.job = job;
        // SWT.CLOSE gives the tab its own close button.
        tabItem = new CTabItem(folder, SWT.CLOSE);
        tabItem.setText("Script Job");
        Composite body = new Composite(folder, SWT.NONE);
        body.setLayout(new GridLayout(1, false));
        tabItem.setControl(body);

        Composite buttons = new Composite(body, SWT.NONE);
        buttons.setLayout(new RowLayout());
        button(buttons, "Add Unit...", () -> {
            AddUnitDialog dialog = new AddUnitDialog(folder.getShell());
            if (dialog.open() == Window.OK) {
                // The dialog's getters are only set on OK, so they are read inside this branch.
                addUnit(dialog.getSource(), Paths.get(dialog.getTargetPath()));
            }
        });
        button(buttons, "Save", this::save);
        button(buttons, "Duplicate", () -> new ScriptJobTab(folder, job.duplicateWithNewIds()));

        viewer = new TreeViewer(body, SWT.BORDER | SWT.FULL_SELECTION);
        viewer.getTree().setHeaderVisible(true);
        viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        column("#", 50, new UnitNumberLabelProvider());
        column("Source", 350, new DelegatingStyledCellLabelProvider(new UnitLabelProvider()));
        column("Target", 350, new UnitTargetLabelProvider());
        ColumnViewerToolTipSupport.enableFor(viewer);
        // A flat content provider: the input is the rows list and no row has children, so the tree
        // acts as a table.
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return ((List) input).toArray();
            }

            @Override
            public Object[] getChildren(Object parent) {
                return new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return false;
            }
        });
        description = new Label(body, SWT.WRAP);
        description.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        viewer.addSelectionChangedListener(e -> {
            Object row = ((IStructuredSelection) e.getSelection()).getFirstElement();
            description.setText(row == null ? "" : ((NumberedUnitRow) row).getUnit().getFullDescription());
            // Laid out again so the wrapping label gets the height its new text needs.
            body.layout();
        });

        // Existing units get row numbers 1, 2, 3 and so on, in list order.
        job.getUnits().forEach(unit -> addRow((ScriptUnit) unit));
        // The viewer holds this same list, so rows added later show up on the next
        // viewer.refresh().
        viewer.setInput(rows);
        // Brings the new tab to the front.
        folder.setSelection(tabItem);
    }

    private void button(Composite parent, String text, Runnable action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, e -> action.run());
    }

    private void column(String title, int width, CellLabelProvider labelProvider) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labelProvider);
    }

    /**
     * A row for the unit; the unit's resolved output path becomes its target file.
     */
    private void addRow(ScriptUnit unit) {
        // Nothing here removes this listener, so each path the unit reports later replaces its
        // target again and redraws the tree.
        unit.addListener(path -> {
            unit.setTarget(new ScriptTarget(new ExportContainer("file", path)));
            viewer.refresh();
        });
        // Numbers are 1-based and taken from the current row count: with two rows, the new one is
        // number 3.
        rows.add(new NumberedUnitRow(rows.size() + 1, unit));
    }

    void addUnit(ExportSource source, Path target) {
        ScriptUnit unit = ScriptUnit.create(null, source);
        // Taken from the same count that addRow uses next, so the unit's number matches its row
        // number.
        unit.setUnitNumber(rows.size() + 1);
        job.getUnits().add(unit);
        // The row and its listener are in place before resolveOutputPath is called, so a path
        // reported during that call already updates the target.
        addRow(unit);
        unit.resolveOutputPath(target);
    }

    void save() {
        // Stored under the job's id; units added since the last Save exist only in this tab.
        TaskRegistry.getInstance().save(job.getJobId(), job.toMap());
    }
}
