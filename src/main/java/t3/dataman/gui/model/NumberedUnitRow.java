/*
 * Adapts a ScriptUnit to the TreeRow contract so a tree viewer can show it. It adds a row number
 * and an optional tab item that the unit itself does not hold. The text columns are read from the
 * unit on every call, so they follow changes to it.
 */
package t3.dataman.gui.model;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

public class NumberedUnitRow implements TreeRow {

    /**
     * Kept apart from the unit's own unitNumber; setting one never changes the other.
     */
    private int unitNumber;
    private ScriptUnit unit;
    private CTabItem tabItem;

    public NumberedUnitRow(int unitNumber, ScriptUnit unit) {
        this.unitNumber = unitNumber;
        this.unit = unit;
    }

    @Override
    public String getDisplayText() {
        return unit.getDisplay().getLabel();
    }

    @Override
    public StyledString getStyledSource() {
        return unit.getSource().getStyledName();

    }

    @Override
    public String getTargetText() {
        // Three cases: no target gives an empty cell, an invalid target shows its stored invalid
        // path, and a valid one shows the target's own description.
        if (null == unit.getTarget()) {
            return "";
        } else if (!unit.getTarget().isValid()) {
            return unit.getTarget().getInvalidPath();
        } else {
            return unit.getTarget().describe();
        }
    }

    @Override
    public String getDescription() {
        return unit.getDisplay().getLabel();
    }

    public int getUnitNumber() {
        return unitNumber;
    }

    public CTabItem getTabItem() {
        return tabItem;
    }

    public void setUnitNumber(int unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setTabItem(CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    public ScriptUnit getUnit() {
        return unit;
    }
}
