package t3.dataman.gui.mapping;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.sqlexport.mongomappings.LinkRelationship;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.RelationshipType;

/**
 * Describes one kind of relationship and, for links, edits the key column. Edits go straight
 * into the loaded relationship.
 */
abstract class RelationshipPanel extends Composite
{
    private final RelationshipType type;

    private Relationship relationship;

    private Text keyText;

    RelationshipPanel(Composite parent, RelationshipType type, String description, String keyLabel)
    {
        super(parent, SWT.NONE);
        this.type = type;
        FormHelper.initGrid(this);
        Label info = new Label(this, SWT.WRAP);
        info.setText(description);
        GridDataFactory.fillDefaults().span(2, 1).hint(320, SWT.DEFAULT).applyTo(info);
        if (keyLabel != null) {
            FormHelper.layoutLabel(new Label(this, SWT.NONE)).setText(keyLabel);
            keyText = FormHelper.layoutField(new Text(this, SWT.BORDER));
            keyText.addModifyListener(e -> {
                if (relationship != null)
                    ((LinkRelationship) relationship).setKeyColumn(keyText.getText());
            });
        }
    }

    void load(Relationship relationship)
    {
        this.relationship = null;
        if (keyText != null)
            keyText.setText(((LinkRelationship) relationship).getKeyColumn());
        this.relationship = relationship;
    }

    /**
     * The relationship shown, with what was entered; a new one of the panel's type if none was
     * loaded.
     */
    Relationship get()
    {
        if (relationship == null)
            relationship = type.createRelationship();
        return relationship;
    }
}
