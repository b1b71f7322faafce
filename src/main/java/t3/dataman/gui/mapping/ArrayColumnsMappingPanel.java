/*
 * Mapping panel whose target name is entered as a column prefix.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.widgets.Composite;

class ArrayColumnsMappingPanel extends MappingPanel
{
    ArrayColumnsMappingPanel(Composite parent)
    {
        super(parent, "Column prefix: ");
    }
}
