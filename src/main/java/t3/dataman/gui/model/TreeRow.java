/*
 * Supplies the text each column label provider reads for a tree row.
 */
package t3.dataman.gui.model;

import org.eclipse.jface.viewers.StyledString;

public interface TreeRow {

    public String getDisplayText();

    public String getTargetText();

    public String getDescription();
    
    public StyledString getStyledSource();

}
