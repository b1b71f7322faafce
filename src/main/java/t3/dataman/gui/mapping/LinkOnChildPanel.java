/*
 * Relationship panel for LINK_ON_CHILD, with its description and an extra labelled entry for the
 * parent id column.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

import t3.utils.sqlexport.mongomappings.RelationshipType;

class LinkOnChildPanel extends RelationshipPanel
{
    LinkOnChildPanel(Composite parent)
    {
        super(parent, RelationshipType.LINK_ON_CHILD,
            "Each document or element becomes a row of its own table, which holds the id of the parent row.", "Parent id column: ");
    }
}
