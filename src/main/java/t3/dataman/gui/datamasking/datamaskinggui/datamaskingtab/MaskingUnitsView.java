/*
 * Shows a masking job's units in a check-box table with a wrapped summary label below it, and
 * carries out the unit actions. The view registers itself with the job as its view and observer.
 * Each change notice refreshes the table from the job's unit list and rewrites the summary. Check
 * boxes mirror each unit's enabled flag in both directions. Run opens clients for the source and
 * target connections, validates the enabled selected units, then writes each source document,
 * masked, into the output collection by _id.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import t3.utils.Observer;
import t3.utils.connectiontree.CollectionNode;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.gui.dialogs.MessageDialogs;
import utils.connman.ConnectionClient;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

/**
 * The units of a data masking job: a table with a check box (enabled) per unit, and the job's
 * summary below it. It adds, edits, removes and runs units.
 */
public class MaskingUnitsView implements Observer {
    /**
     * Package visible; its input is the job's unit list itself, re-read on each refresh.
     */
    final CheckboxTableViewer tableViewer;
    private final MaskingTabHost host;
    private final DataMaskingJob job;
    private final Label summary;

    MaskingUnitsView(MaskingTabHost host, Composite parent, DataMaskingJob job) {
        this.host = host;
        this.job = job;
        tableViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableViewer.getTable().setHeaderVisible(true);
        // Narrow untitled first column drawn by EmptyTextLabelProvider; in a check list the check
        // boxes sit in this first column.
        column("", 30, new EmptyTextLabelProvider(host));
        column("Source", 400, new DelegatingStyledCellLabelProvider(new MaskingUnitLabelProvider(host)));
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The provider reads the check state from the unit and the listener below writes it back,
        // so the unit keeps the enabled flag.
        tableViewer.setCheckStateProvider(new UnitCheckStateProvider(host));
        tableViewer.addCheckStateListener(e -> ((DataMaskingUnit) e.getElement()).setEnabled(e.getChecked()));
        tableViewer.setInput(job.getUnits());
        summary = new Label(parent, SWT.WRAP);
        summary.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Registration comes last, once the table and summary exist, because onObservableChanged
        // touches both; the direct call then fills the summary for the first time.
        job.setView(this);
        job.addObserver(this);
        onObservableChanged(job);
    }

    private void column(String title, int width, CellLabelProvider labelProvider) {
        TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labelProvider);
    }

    @Override
    public void onObservableChanged(Object observable) {
        // Notices that arrive after the table is disposed are ignored instead of touching disposed
        // widgets.
        if (!tableViewer.getTable().isDisposed()) {
            tableViewer.refresh();
            summary.setText(job.getSummary());
            // Relayout so the wrapped summary can take the height its new text needs.
            summary.getParent().layout();
        }
    }

    public SourceMetadata getMetadata() {
        // Builds a new SourceMetadata on each call, bound to the job's current source connection
        // id.
        return new SourceMetadata(job.getSourceConnectionId());
    }

    List<DataMaskingUnit> getSelectedUnits() {
        // The content provider feeds DataMaskingUnit elements, so the unchecked selection list
        // holds units.
        return tableViewer.getStructuredSelection().toList();
    }

    DataMaskingJob getJob() {
        return job;
    }

    /**
     * Adds a unit for the collection selected in the Connections tree, which must be one of the
     * source connection; its target is the collection of that name on the target connection.
     */
    void addMaskingUnits() {
        // Refuses unless the tree selection is a collection node with a connection whose id equals
        // the job's source id; a null connection is rejected before getId is called.
        if (!(OpenConnectionsTree.getInstance().getSelectedNode() instanceof CollectionNode node) || node.getConnection() == null
                || !node.getConnection().getId().equals(job.getSourceConnectionId())) {
            MessageDialogs.showMessage(tableViewer.getControl().getShell(), "Data Masking",
                    "Select a collection of the source connection in the Connections tree.");
            return;
        }
        // Source and target share database and collection names and differ only in connection id,
        // e.g. shop.orders on the source gives shop.orders on the target.
        job.addUnit(new DataMaskingUnit(job, new MaskingTarget(node.getDatabaseName(), node.getName(), job.getSourceConnectionId()),
                new MaskingTarget(node.getDatabaseName(), node.getName(), job.getTargetConnectionId())));
    }

    void editSelectedUnits() {
        // Each selected unit is passed to host.edit, in selection order.
        getSelectedUnits().forEach(host::edit);
    }

    /**
     * Removes the selected units from the job and closes their editors.
     */
    void removeSelectedUnits() {
        List<DataMaskingUnit> units = getSelectedUnits();
        // Units leave the job before their tabs close; the list is kept so the tab loop can match
        // editors by unit.
        job.removeUnits(units);
        for (CTabItem item : host.editors.getItems()) {
            // Only tabs whose control is a MaskingTabComponents editing a removed unit are
            // disposed; other tabs stay open.
            if (item.getControl() instanceof MaskingTabComponents editor && units.contains(editor.unit)) {
                item.dispose();
            }
        }
    }

    /**
     * Runs the enabled selected units once the job validates: each copies the documents of its
     * source collection, masked, to its target (in-place rules write back to the source).
     */
    void runSelectedUnits() {
        // Disabled units are dropped even when selected, so both the run and the final count cover
        // enabled selected units only.
        List<DataMaskingUnit> units = getSelectedUnits().stream().filter(DataMaskingUnit::isEnabled).toList();
        ConnectionMeta source = ConnectionRegistry.getInstance().getConnection(job.getSourceConnectionId());
        ConnectionMeta target = ConnectionRegistry.getInstance().getConnection(job.getTargetConnectionId());
        // A connection missing from the registry yields a null client; try-with-resources skips
        // null resources and closes the others on every exit, the early return included.
        try (ConnectionClient sourceClient = source == null ? null : new ConnectionClient(source.getSettings());
                ConnectionClient targetClient = target == null ? null : new ConnectionClient(target.getSettings())) {
            // Any issue stops the run before anything is written; the dialog lists one issue per
            // line as title: message.
            List<ValidationIssue> issues = job.validate(sourceClient, targetClient, units);
            if (!issues.isEmpty()) {
                MessageDialogs.showMessage(tableViewer.getControl().getShell(), "Data Masking",
                        issues.stream().map(String::valueOf).collect(Collectors.joining("\n")));
                return;
            }
            for (DataMaskingUnit unit : units) {
                MaskingTarget from = unit.getSource();
                MaskingTarget to = unit.getTarget();
                // With in-place rules the output goes through the source client; either way the
                // database and collection names come from the unit's target.
                MongoCollection<Document> out = (unit.getMaskingRules().isInPlace() ? sourceClient : targetClient)
                        .getDatabase(to.getDatabase()).getCollection(to.getCollection());
                // The whole source collection is read into a list before writing, so in-place
                // writes never run under an open cursor on that collection.
                for (Document document : sourceClient.getDatabase(from.getDatabase()).getCollection(from.getCollection()).find()
                        .into(new ArrayList<>())) {
                    // Upsert by _id: a masked document whose _id exists in the output replaces it,
                    // otherwise it is inserted; e.g. with _id 7 present and _id 8 absent, 7 is
                    // overwritten and 8 is added.
                    out.replaceOne(Filters.eq("_id", document.get("_id")), unit.mask(document), new ReplaceOptions().upsert(true));
                }
            }
        }
        // Reached only after validation passed; e.g. three selected units with one disabled
        // reports 2.
        MessageDialogs.showMessage(tableViewer.getControl().getShell(), "Data Masking", "Masked " + units.size() + " data masking units.");
    }
}
