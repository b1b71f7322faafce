/*
 * Base for mapping panels: a two-column form whose first row edits the target name of the loaded
 * mapping.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.sqlexport.mongomappings.FieldMapping;

/**
 * The settings of one kind of mapping, starting with its target name. Edits go straight into the
 * loaded mapping.
 */
abstract class MappingPanel extends Composite
{
    private final Text targetText;

    FieldMapping mapping;

    MappingPanel(Composite parent, String targetLabel)
    {
        super(parent, SWT.NONE);
        FormHelper.initGrid(this);
        FormHelper.layoutLabel(new Label(this, SWT.NONE)).setText(targetLabel);
        targetText = FormHelper.layoutField(new Text(this, SWT.BORDER));
        // Each text change is written to the mapping, but only while one is loaded.
        targetText.addModifyListener(e -> {
            if (mapping != null)
                mapping.setTargetName(targetText.getText());
        });
    }

    void load(FieldMapping mapping)
    {
        // Cleared first because setText fires the modify listener; otherwise the previously loaded
        // mapping would take the new mapping's target name.
        this.mapping = null;
        targetText.setText(mapping.getTargetName());
        this.mapping = mapping;
    }
}
