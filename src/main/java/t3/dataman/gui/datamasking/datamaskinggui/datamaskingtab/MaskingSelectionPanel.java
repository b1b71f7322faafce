package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;
import java.util.Set;

import org.bson.Document;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.docsview.DocumentsViewBase;
import t3.utils.document.DocumentField;
import utils.connman.ConnectionClient;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

/**
 * The rules editor of a unit: the fields of a sample source document to tick for masking (the
 * masking input tree) and the same document masked (the output tree, the preview).
 */
public class MaskingSelectionPanel extends Composite {
    final Button checkbox;
    /** Whether all fields are masked, as the checkbox last said. */
    boolean selected;
    private final DataMaskingUnit unit;
    private final MaskedUnitGroup group;
    private Document sample = new Document();
    private final List<DocumentField> fields;
    private final CheckboxTreeViewer input;
    private final TreeViewer preview;

    MaskingSelectionPanel(Composite parent, DataMaskingUnit unit) {
        super(parent, SWT.NONE);
        this.unit = unit;
        group = new MaskedUnitGroup(List.of(unit));
        setLayout(new GridLayout(2, true));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        checkbox = new Button(this, SWT.CHECK);
        checkbox.setText("Mask all fields");
        checkbox.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        checkbox.addSelectionListener(new SelectionToggleListener(this));
        loadSample();
        fields = fields(sample);
        MaskingColorizer colorizer = new MaskingColorizer(unit);
        input = new CheckboxTreeViewer(this, SWT.BORDER);
        preview = new TreeViewer(this, SWT.BORDER);
        for (TreeViewer viewer : new TreeViewer[] {input, preview}) {
            viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            viewer.setContentProvider(rows(viewer == preview));
            viewer.setLabelProvider(new MaskingTreeLabelProvider(colorizer));
            ColumnViewerToolTipSupport.enableFor(viewer);
            viewer.setInput(unit);
        }
        input.addCheckStateListener(e -> {
            Set<String> masked = unit.getMaskingRules().getFields();
            String name = ((DocumentField) e.getElement()).getName();
            if (e.getChecked()) {
                masked.add(name);
            } else {
                masked.remove(name);
            }
            showRules(unit.getMaskingRules());
        });
        preview.expandToLevel(2);
        showRules(unit.getMaskingRules());
    }

    /**
     * The first document of the source collection; none when it cannot be read.
     */
    private void loadSample() {
        MaskingTarget source = unit.getSource();
        ConnectionMeta meta = ConnectionRegistry.getInstance().getConnection(source.getConnectionId());
        if (meta != null) {
            try (ConnectionClient client = new ConnectionClient(meta.getSettings())) {
                Document first = client.getDatabase(source.getDatabase()).getCollection(source.getCollection()).find().first();
                sample = first == null ? sample : first;
            } catch (RuntimeException e) {
                Logger.warn(e, "Cannot read a sample document of {}", source.getCollection());
            }
        }
    }

    /**
     * The top-level fields of the document but _id, which is never masked.
     */
    private static List<DocumentField> fields(Document document) {
        return document.entrySet().stream().filter(e -> !"_id".equals(e.getKey()))
                .map(e -> DocumentsViewBase.toField(e.getKey(), e.getValue())).toList();
    }

    /**
     * The rows of the input tree (the sample's fields) or of the output tree (the unit's group with
     * the masked sample's fields below it).
     */
    private ITreeContentProvider rows(boolean output) {
        return new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return output ? new Object[] {group} : fields.toArray();
            }

            @Override
            public Object[] getChildren(Object parent) {
                return parent == group ? fields(unit.mask(sample)).toArray() : ((DocumentField) parent).getChildren().toArray();
            }

            @Override
            public Object getParent(Object element) {
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return output && (element == group || ((DocumentField) element).getChildCount() > 0);
            }
        };
    }

    /**
     * Shows the rules: their fields ticked and coloured, the preview masked by them.
     */
    public void showRules(MaskingRules rules) {
        input.setCheckedElements(fields.stream().filter(f -> rules.getFields().contains(f.getName())).toArray());
        selected = !fields.isEmpty() && fields.stream().allMatch(f -> rules.getFields().contains(f.getName()));
        checkbox.setSelection(selected);
        input.refresh();
        preview.refresh();
    }

    /**
     * Masks all fields of the sample, or none, as {@link #selected} says.
     */
    void updateState() {
        Set<String> masked = unit.getMaskingRules().getFields();
        masked.clear();
        if (selected) {
            fields.forEach(f -> masked.add(f.getName()));
        }
        showRules(unit.getMaskingRules());
    }

    public TreeViewer getPreview() {
        return preview;
    }
}
