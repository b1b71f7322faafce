/*
 * Relationship panel for EMBED with its description; it passes null where the link panels give an
 * id column label.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

import t3.utils.sqlexport.mongomappings.RelationshipType;

class EmbedRelationshipPanel extends RelationshipPanel
{
    EmbedRelationshipPanel(Composite parent)
    {
        super(parent, RelationshipType.EMBED,
            "The fields of the document become columns of the parent table, named with the prefix.", null);
    }
}
