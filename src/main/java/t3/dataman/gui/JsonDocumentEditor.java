package t3.dataman.gui;

import java.util.Optional;

import org.bson.Document;
import org.bson.json.JsonParseException;
import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits one JSON document as text.
 */
public class JsonDocumentEditor {
    private final StyledText text;
    private boolean modified;

    private JsonDocumentEditor(Composite parent, int style) {
        text = new StyledText(parent, style | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        text.addModifyListener(e -> modified = true);
    }

    /**
     * The third argument (a document to start with) may be null.
     */
    public static JsonDocumentEditor create(Composite parent, int style, Document initial) {
        JsonDocumentEditor editor = new JsonDocumentEditor(parent, style);
        if (initial != null) {
            editor.setValue(initial);
        }
        return editor;
    }

    public void setValue(Document document) {
        text.setText(document.toJson(JsonWriterSettings.builder().indent(true).build()));
        modified = false;
    }

    /**
     * Kept as a flag, so it can be asked after the editor is gone.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Tells blank text, which clears, from unparsable text; getDocument is empty for both.
     */
    public boolean isBlank() {
        return text.getText().isBlank();
    }

    /**
     * Empty for blank or unparsable text.
     */
    public Optional<Document> getDocument() {
        try {
            return text.getText().isBlank() ? Optional.empty() : Optional.of(Document.parse(text.getText()));
        } catch (JsonParseException e) {
            return Optional.empty();
        }
    }
}
