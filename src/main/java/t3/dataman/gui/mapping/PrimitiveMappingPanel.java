/*
 * A mapping panel for primitive values that adds a format box below the base panel's field. It
 * writes the trimmed format into the loaded PrimitiveMapping as the user types.
 */
package t3.dataman.gui.mapping;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.PrimitiveMapping;

class PrimitiveMappingPanel extends MappingPanel
{
    private final Text formatText;

    PrimitiveMappingPanel(Composite parent)
    {
        super(parent, "Column: ");
        FormHelper.layoutLabel(new Label(this, SWT.NONE)).setText("Format: ");
        formatText = FormHelper.layoutField(new Text(this, SWT.BORDER));
        formatText.setMessage("none, or a pattern such as %.2f (written as text)");
        formatText.addModifyListener(e -> {
            // Blank or whitespace-only input is stored as null, which load shows again as an empty
            // box.
            if (mapping != null)
                ((PrimitiveMapping) mapping).setValueFormat(StringUtils.trimToNull(formatText.getText()));
        });
    }

    @Override
    void load(FieldMapping mapping)
    {
        // Cleared first so that the Modify event raised by the setText below finds no mapping and
        // writes nothing back while the box is filled.
        this.mapping = null;
        formatText.setText(Objects.toString(((PrimitiveMapping) mapping).getValueFormat(), ""));
        super.load(mapping);
    }
}
