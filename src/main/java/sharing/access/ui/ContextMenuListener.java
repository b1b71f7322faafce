package sharing.access.ui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

/**
 * Fills the access list's context menu for the selected member as it opens; the menu stays
 * hidden when that member cannot be edited.
 */
class ContextMenuListener extends MenuAdapter {
    final AccessTreePanel panel;
    final Menu menu;

    ContextMenuListener(AccessTreePanel panel, Menu menu) {
        this.panel = panel;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        if (new AccessEditingSupport(panel).canEdit(panel.getViewer().getStructuredSelection().getFirstElement())) {
            panel.populateMenu(menu);
        } else {
            panel.hideMenu(menu);
        }
    }
}
