/*
 * Rebuilds the units view's context menu each time it is shown, from the units selected at that
 * moment. Items are gathered in a MenuBuilder and then written into the cleared menu, so labels,
 * plurals and which entries appear follow the current selection and job.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.dataman.gui.MenuBuilder;
import t3.dataman.gui.MenuHelper;
import t3.utils.Strings2;
import t3.utils.swt.UiThread;

/**
 * Data Masking view's context menu
 */
class DataMaskingMenuListener extends MenuAdapter {
    final MaskingTabHost host;
    final Menu menu;

    DataMaskingMenuListener(MaskingTabHost host, Menu menu) {
        this.host = host;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Nothing is built when the menu is no longer usable.
        if (!UiThread.isUnavailable(menu)) {
            // Remove all menu items before adding any
            MenuHelper.clear(menu);

            final List<DataMaskingUnit> selectedUnits = host.unitsView.getSelectedUnits();
            final int selectedUnitsCount = selectedUnits.size();

            MenuBuilder menuBuilder = new MenuBuilder();

            // Always listed, but enabled only while the view has a job.
            menuBuilder.addItem("&Add data masking units", host.unitsView.getJob() != null, host.unitsView::addMaskingUnits);
            menuBuilder.addSeparator();

            // Edit and Remove are offered only when at least one unit is selected.
            if(!selectedUnits.isEmpty()) {
                menuBuilder.addItem("Edit selected " + Strings2.pluralize("unit", selectedUnitsCount), host.unitsView::editSelectedUnits);
                menuBuilder.addItem("&Remove data masking " + Strings2.pluralize("unit", selectedUnitsCount), host.unitsView::removeSelectedUnits);
            }
            menuBuilder.addSeparator();

            // With an empty selection allMatch is true and anyMatch is false, so both toggles are
            // hidden. With two selected units, one enabled, allMatch is false and anyMatch is
            // true, so Enable and Disable both appear.
            if(!selectedUnits.stream().allMatch(DataMaskingUnit::isEnabled)) {
                // The action works on the list captured when the menu was shown, not on a later
                // selection.
                menuBuilder.addItem("&Enable " + Strings2.pluralize("unit", selectedUnitsCount), () -> selectedUnits.forEach(du -> du.setEnabled(true)));
            }
            if (selectedUnits.stream().anyMatch(DataMaskingUnit::isEnabled)) {
                menuBuilder.addItem("&Disable " + Strings2.pluralize("unit", selectedUnitsCount), () -> selectedUnits.forEach(du -> du.setEnabled(false)));
            }
            menuBuilder.addSeparator();

            // Same test as the non-empty check above.
            if (selectedUnitsCount > 0) {
                menuBuilder.addItem("Run selected " + Strings2.pluralize("unit", selectedUnitsCount), host.unitsView::runSelectedUnits);
            }

            MenuHelper.populate(menu, menuBuilder);
        }
    }
}
