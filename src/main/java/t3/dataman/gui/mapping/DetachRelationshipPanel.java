/*
 * Relationship panel for DETACH with its description; it passes null where the link panels give an
 * id column label.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

import t3.utils.sqlexport.mongomappings.RelationshipType;

class DetachRelationshipPanel extends RelationshipPanel
{
    DetachRelationshipPanel(Composite parent)
    {
        super(parent, RelationshipType.DETACH,
            "The document becomes a row of its own table, not linked to the parent row.", null);
    }
}
