package t3.dataman.gui.model;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

public class NumberedUnitRow implements TreeRow {

    /**
     * The row's own number is independent of the unit's number; setting one does not change the
     * other.
     */
    private int WP;
    private ScriptUnit TC;
    /**
     * Stays null until setTabItem is called.
     */
    private CTabItem WQ;

    public NumberedUnitRow(int unitNumber, ScriptUnit unit) {
        this.WP = unitNumber;
        this.TC = unit;
    }

    @Override
    public String getDisplayText() {
        return TC.getDisplay().getLabel();
    }

    @Override
    public StyledString getStyledSource() {
        return TC.getSource().getStyledName();

    }

    @Override
    public String getTargetText() {
        // No target gives "". An invalid target shows its invalid path, which may also be "".
        // Otherwise the container description is shown.
        if (null == TC.getTarget()) {
            return "";
        } else if (!TC.getTarget().isValid()) {
            return TC.getTarget().getInvalidPath();
        } else {
            return TC.getTarget().describe();
        }
    }

    @Override
    public String getDescription() {
        return TC.getDisplay().getLabel();
    }

    public int getUnitNumber() {
        return WP;
    }

    public CTabItem getTabItem() {
        return WQ;
    }

    public void setUnitNumber(int unitNumber) {
        this.WP = unitNumber;
    }

    public void setTabItem(CTabItem tabItem) {
        this.WQ = tabItem;
    }

    public ScriptUnit getUnit() {
        return TC;
    }
}
