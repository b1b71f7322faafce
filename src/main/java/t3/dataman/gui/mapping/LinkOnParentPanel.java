/*
 * Relationship panel for LINK_ON_PARENT, with its description and an extra labelled entry for the
 * child id column.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

import t3.utils.sqlexport.mongomappings.RelationshipType;

class LinkOnParentPanel extends RelationshipPanel
{
    LinkOnParentPanel(Composite parent)
    {
        super(parent, RelationshipType.LINK_ON_PARENT,
            "The document becomes a row of its own table; the parent row holds its id.", "Child id column: ");
    }
}
