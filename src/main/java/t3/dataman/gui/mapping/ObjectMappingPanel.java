/*
 * A mapping panel whose field is labelled as a column prefix or table.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

class ObjectMappingPanel extends MappingPanel
{
    ObjectMappingPanel(Composite parent)
    {
        super(parent, "Column prefix or table: ");
    }
}
