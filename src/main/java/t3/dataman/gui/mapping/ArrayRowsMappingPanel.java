/*
 * Mapping panel whose target name is entered as a table.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

class ArrayRowsMappingPanel extends MappingPanel
{
    ArrayRowsMappingPanel(Composite parent)
    {
        super(parent, "Table: ");
    }
}
