/*
 * Dialog for editing two find settings, the allow-disk-use flag and the collation, on a
 * FindOptions object. It edits the object it was given in place. okPressed writes both values only
 * after the collation text parses, and Cancel leaves the object as it was. hasChanges combines the
 * changed flag with the collation editor's own modified state.
 */
package t3.utils.querybookmarks;

import com.mongodb.client.model.Collation;
import com.mongodb.internal.client.model.FindOptions;

import java.util.Objects;
import java.util.Optional;

import org.bson.Document;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.gui.JsonDocumentEditor;
import t3.utils.BsonConversionException;
import t3.utils.BsonUtils;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.layout.GridLayoutBuilder;
import t3.utils.layout.GridLayoutSpec;
import t3.utils.swt.UiThread;

public class FindOptionsDialog extends BaseDialog {
    private Button allowDiskUseButton;
    private final FindOptions options;
    private JsonDocumentEditor collationEditor;
    /**
     * Package-visible flag read by hasChanges; the checkbox listener added in createDialogArea is
     * given this dialog.
     */
    boolean changed;

    public FindOptionsDialog(Shell parentShell, FindOptions options) {
        super(Objects.requireNonNull(parentShell));
        // A null options argument gets a fresh FindOptions, so getFindOptions never returns null.
        // A non-null argument is the caller's own object and is changed on OK.
        this.options = Objects.requireNonNullElseGet(options, FindOptions::new);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = GridLayoutSpec.newSpacedLayout().margins(10, 10).spacing(10, 5).toLayout();
        container.setLayout(gridLayout);
        container.setLayoutData(GridLayoutBuilder.newData().align(SWT.FILL, SWT.FILL).grab(true, true).toData());
        allowDiskUseButton = UiThread.createCheckbox(container);
        allowDiskUseButton.setLayoutData(GridLayoutBuilder.newDefaultData().grab(true, false).indent(0, 7).toData());
        allowDiskUseButton.setText("Allow disk use");
        // isAllowDiskUse returns a Boolean that may be null; in that case the checkbox keeps its
        // default unchecked state.
        if (options.isAllowDiskUse() != null) {
            allowDiskUseButton.setSelection(options.isAllowDiskUse());
        }
        Label descriptionLabel = new Label(container, SWT.WRAP);
        descriptionLabel.setLayoutData(GridLayoutBuilder.newDefaultData().grab(true, false).indent(20, 5).toData());
        descriptionLabel.setText("Enables writing to temporary files. When selected, find operations can write data to the _tmp subdirectory in the dbPath directory. ");

        allowDiskUseButton.addSelectionListener(new DiskUseChangeListener(this));
        collationEditor = JsonDocumentEditor.create(container, SWT.NONE, null);
        // A null collation leaves the editor empty, which okPressed turns back into a null
        // collation.
        if (options.getCollation() != null) {
            collationEditor.setValue(BsonUtils.fromCollation(options.getCollation()));
        }

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Valid only after createDialogArea has built the collation editor.
     */
    public boolean hasChanges() {
        return changed || collationEditor.isModified();
    }

    @Override
    protected void okPressed() {
        Collation collation = null;
        Optional<Document> value = collationEditor.getDocument();
        // An empty editor stores a null collation and clears any earlier one. Text that does not
        // parse or convert is reported, and the dialog stays open with the options unchanged.
        if (value.isPresent()) {
            Document doc = value.get();
            try {
                collation = BsonUtils.toCollation(doc);
            } catch (BsonConversionException e) {
                MessageDialogs.showWarning(getShell(), "Invalid Collation", e.getMessage());
                return;
            }
        } else if (!collationEditor.isBlank()) {
            MessageDialogs.showWarning(getShell(), "Invalid Collation", "The collation is not a JSON document.");
            return;
        }
        // Both values are written together and only after validation, so a rejected collation also
        // leaves the disk-use flag unchanged.
        options.allowDiskUse(allowDiskUseButton.getSelection());
        options.collation(collation);
        super.okPressed();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Find Query Options");
    }

    public FindOptions getFindOptions() {
        return options;
    }
}
