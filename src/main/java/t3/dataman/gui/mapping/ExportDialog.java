/*
 * Builds a SQL export of one collection and runs it from a dialog that does not block. loadData
 * samples documents to detect fields and wraps them in a root table mapping named after the
 * collection. refresh flattens that mapping tree into the table list, keeping tables and the list
 * items index-aligned, and shows the selected table's field mappings. Add and Edit open
 * FieldMappingDialog and refresh on OK. Export hands the root mapping, the chosen SQL connection
 * and the output path to an ExportJob registered as a running task, and the status methods toggle
 * the Export button and the output link.
 */
package t3.dataman.gui.mapping;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bson.BsonDocument;
import org.bson.Document;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.MongoCollection;

import t3.sqlnosql.connection.DatabaseConnection;
import t3.utils.AppPaths;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.sqlexport.ExportJob;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.NestedMapping;
import t3.utils.sqlexport.mongomappings.TableMapping;
import t3.utils.sqlexport.schema.FieldDefinition;
import t3.utils.sqlexport.schema.ObjectFieldType;
import t3.utils.sqlexport.schema.StandardFieldTypes;
import t3.utils.tasks.registry.RunningTaskRegistry;
import utils.connman.SqlRegistry;

/**
 * Exports a collection into the database of a saved SQL connection. The mapping starts from the fields detected in the
 * collection's documents; its tables are listed, and the field mappings of the selected one can
 * be added and edited.
 */
public class ExportDialog extends BaseDialog implements RefreshablePanel
{
    /**
     * One past CLIENT_ID, so it does not clash with the standard JFace button ids; buttonPressed
     * routes it to export instead of closing.
     */
    static final int EXPORT_ID = IDialogConstants.CLIENT_ID + 1;

    /**
     * How many documents the source fields are detected from.
     */
    private static final int SAMPLE_SIZE = 1000;

    /**
     * Opens an output file; outputOpener holds the implementation in use.
     */
    interface FileOpener
    {
        void open(File file);
    }

    private final MongoCollection<Document> collection;

    /**
     * Root of the mapping tree; null until loadData runs.
     */
    private TableMapping tableMapping;

    /**
     * Flattened tables in list order; entry i matches item i of tableList, rebuilt on every
     * refresh.
     */
    private final List<TableMapping> tables = new ArrayList<>();

    /**
     * Set each time Export is pressed, and shown in the output link once showStatus reports done.
     */
    File outputFile;

    /**
     * By default the absolute path goes to the desktop program registered for the file type.
     */
    FileOpener outputOpener = file -> Program.launch(file.getAbsolutePath());

    org.eclipse.swt.widgets.List tableList;

    org.eclipse.swt.widgets.List fieldList;

    /**
     * Read once at construction; the items of targetCombo follow this order, so the combo index
     * picks the connection.
     */
    private final List<DatabaseConnection> targets = SqlRegistry.getInstance().getConnections();

    Combo targetCombo;

    Text outputText;

    Label statusLabel;

    Link outputLink;

    public ExportDialog(Shell parentShell, MongoCollection<Document> collection)
    {
        super(parentShell);
        this.collection = collection;
        setWindowTitle("Export \"" + collection.getNamespace().getFullName() + "\" to SQL");
        // With blocking off, open returns at once instead of running its own event loop.
        setBlockOnOpen(false);
    }

    /**
     * Opens the dialog on the collection selected in the Connections tree, else asks for one.
     */
    public static void openForSelection(Shell shell)
    {
        // Only a collection selected in the tree opens the dialog; otherwise an information box
        // says what to do.
        MongoCollection<Document> collection = OpenConnectionsTree.getInstance().getSelectedCollection();
        if (collection != null) {
            new ExportDialog(shell, collection).open();
        }
        else
            MessageDialog.openInformation(shell, "Export to SQL", "Select a collection in the Connections tree first.");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite panel = new Composite(area, SWT.NONE);
        FormHelper.initGrid(panel);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);

        FormHelper.addSection(panel, "Target");
        FormHelper.layoutLabel(new Label(panel, SWT.NONE)).setText("SQL connection: ");
        targetCombo = FormHelper.layoutField(new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY));
        targetCombo.setItems(targets.stream().map(DatabaseConnection::getName).toArray(String[]::new));
        // With no saved SQL connection there is nothing to select, and the Export button is
        // created disabled.
        targetCombo.select(0);

        FormHelper.addSection(panel, "Mapping");
        FormHelper.layoutLabel(new Label(panel, SWT.NONE)).setText("Tables: ");
        tableList = new org.eclipse.swt.widgets.List(panel, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).hint(360, 80).applyTo(tableList);
        // Selecting a table refreshes, so the field list follows the selected table.
        tableList.addSelectionListener(new RefreshSelectionAdapter(this));

        FormHelper.layoutLabel(new Label(panel, SWT.NONE)).setText("Fields: ");
        fieldList = new org.eclipse.swt.widgets.List(panel, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).hint(360, 140).applyTo(fieldList);

        new Label(panel, SWT.NONE);
        Composite buttons = new Composite(panel, SWT.NONE);
        buttons.setLayout(new org.eclipse.swt.layout.RowLayout());
        Button add = new Button(buttons, SWT.PUSH);
        add.setText("Add...");
        add.addListener(SWT.Selection, e -> editMapping(null));
        Button edit = new Button(buttons, SWT.PUSH);
        edit.setText("Edit...");
        edit.addListener(SWT.Selection, e -> {
            // Without a selected field Edit does nothing; the field index maps straight into the
            // table's mappings, because fieldList is built from them in order.
            if (fieldList.getSelectionIndex() >= 0)
                editMapping(selectedTable().getFieldMappings().get(fieldList.getSelectionIndex()));
        });

        FormHelper.addSection(panel, "Output");
        FormHelper.layoutLabel(new Label(panel, SWT.NONE)).setText("Output file: ");
        outputText = FormHelper.layoutField(new Text(panel, SWT.BORDER));
        statusLabel = FormHelper.layoutLabel(new Label(panel, SWT.NONE));
        outputLink = FormHelper.layoutField(new Link(panel, SWT.NONE));
        outputLink.addMouseListener(new MouseReleaseAdapter(this));
        return area;
    }

    @Override
    protected void loadData()
    {
        // Fields come from at most SAMPLE_SIZE documents read as BsonDocument, so a field that
        // appears only in later documents is not in the starting mapping.
        List<FieldDefinition> fields = ObjectFieldType.detect(
            collection.withDocumentClass(BsonDocument.class).find().limit(SAMPLE_SIZE));
        String name = collection.getNamespace().getCollectionName();
        // The root table's parent field has a fresh random id, an object type and the collection
        // name, which heads every path in the table list, e.g. orders and then orders.items.
        tableMapping = new TableMapping(new FieldDefinition(UUID.randomUUID(), name, ObjectFieldType.create()), fields, false);
        // Default output is exports/<collection>-sql-export.txt under the app home, e.g.
        // orders-sql-export.txt.
        outputText.setText(AppPaths.home().resolve("exports").resolve(name + "-sql-export.txt").toString());
        refresh();
    }

    /**
     * Lists the tables, keeping the selected one, and the field mappings of the selected table.
     */
    @Override
    public void refresh()
    {
        // The selection is read before the list is rebuilt; -1, for nothing selected, becomes 0,
        // the root table.
        int selected = Math.max(tableList.getSelectionIndex(), 0);
        List<String> names = new ArrayList<>();
        tables.clear();
        addTables(tableMapping, tableMapping.getParentField().getName(), names);
        tableList.setItems(names.toArray(String[]::new));
        // Clamped to the new last table: a saved index 3 with two tables left selects 1. tables
        // always holds at least the root, so the index never falls below 0 and selectedTable below
        // has a selection.
        tableList.select(Math.min(selected, tables.size() - 1));

        // Each line reads name (type): kind "target", built from the field, its detected type, the
        // mapping's display text and its target name.
        fieldList.setItems(selectedTable().getFieldMappings().stream()
            .map(m -> m.getField().getName() + " (" + m.getField().getType().getFieldType() + "): "
                + MongoMappingType.forClass(m.getClass()).getDisplayText() + " \"" + m.getTargetName() + "\"")
            .toArray(String[]::new));
    }

    /**
     * Depth-first, parent before children: each nested mapping's child table follows its parent,
     * with the path extended by the field name, so an items field under orders is listed as
     * orders.items.
     */
    private void addTables(TableMapping table, String path, List<String> names)
    {
        tables.add(table);
        names.add(path);
        for (FieldMapping m : table.getFieldMappings())
            if (m instanceof NestedMapping)
                addTables(((NestedMapping) m).getChildTable(), path + "." + m.getField().getName(), names);
    }

    private TableMapping selectedTable()
    {
        // Depends on a selection existing, which refresh sets up.
        return tables.get(tableList.getSelectionIndex());
    }

    /**
     * Opens the field mapping dialog on the mapping, or on a new one for the selected table; on
     * OK the edited copy takes the mapping's place or is added.
     */
    private void editMapping(FieldMapping mapping)
    {
        TableMapping table = selectedTable();
        if (mapping == null) {
            // A new mapping starts from an unnamed field of type ANY and is linked to the selected
            // table before the dialog sees it.
            mapping = FieldMapping.createDefault(new FieldDefinition(UUID.randomUUID(), "", StandardFieldTypes.ANY));
            mapping.setTableMapping(table);
        }
        FieldMappingDialog dialog = new FieldMappingDialog(getShell(), mapping);
        // Anything but OK leaves the table as it was.
        if (dialog.open() != OK)
            return;
        // isBound decides between replacing the existing entry and appending the result.
        if (mapping.isBound())
            table.replace(mapping, dialog.getMapping());
        else
            table.add(dialog.getMapping());
        refresh();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Export is enabled only when at least one SQL connection exists for targets.get to
        // return.
        createButton(parent, EXPORT_ID, "Export", true).setEnabled(!targets.isEmpty());
        // Close uses the CANCEL id, so the base class closes the dialog.
        createButton(parent, CANCEL, "Close", false);
    }

    @Override
    protected void buttonPressed(int buttonId)
    {
        // Export keeps the dialog open; every other id goes to the base handling.
        if (buttonId == EXPORT_ID)
            export();
        else
            super.buttonPressed(buttonId);
    }

    private void export()
    {
        // Spaces around the typed path are dropped.
        outputFile = new File(outputText.getText().trim());
        // The combo index picks the connection from targets, which share its order; ExportCallback
        // gets this dialog to report back to.
        ExportJob job = new ExportJob(collection, tableMapping, targets.get(targetCombo.getSelectionIndex()),
            outputFile.toPath(), new ExportCallback(this));
        RunningTaskRegistry.getInstance().add(job.getTask());
        getButton(EXPORT_ID).setEnabled(false);
        showStatus("Exporting...", false);
        job.start();
    }

    void showExportSucceeded()
    {
        showStatus("Export done:", true);
    }

    void showExportFailed()
    {
        showStatus("Export failed:", true);
    }

    /**
     * done true shows the output file as a link and enables Export again; false clears the link
     * and keeps Export disabled. layout(true) recomputes sizes for the changed texts.
     */
    private void showStatus(String status, boolean done)
    {
        statusLabel.setText(status);
        outputLink.setText(done ? "<a>" + outputFile + "</a>" : "");
        getButton(EXPORT_ID).setEnabled(done);
        statusLabel.getParent().layout(true);
    }

    boolean isDisposed()
    {
        // True before the shell exists and after it is disposed, so a late update can check this
        // first.
        return getShell() == null || getShell().isDisposed();
    }
}
