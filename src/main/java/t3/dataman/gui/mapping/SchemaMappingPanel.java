/*
 * A mapping panel whose field is labelled as a plain column name.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

class SchemaMappingPanel extends MappingPanel
{
    SchemaMappingPanel(Composite parent)
    {
        super(parent, "Column: ");
    }
}
