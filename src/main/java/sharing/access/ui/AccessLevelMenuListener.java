package sharing.access.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.sharing.AccessLevel;

/**
 * A level item of the 'Change access level' menu: gives the selected member that level, where the
 * panel lets the member be edited.
 */
class AccessLevelMenuListener extends SelectionAdapter {
    final AccessTreePanel panel;
    final AccessLevel level;

    AccessLevelMenuListener(AccessTreePanel panel, AccessLevel level) {
        this.panel = panel;
        this.level = level;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object element = panel.getViewer().getStructuredSelection().getFirstElement();
        AccessEditingSupport editing = new AccessEditingSupport(panel);
        if (editing.canEdit(element)) {
            editing.setLevel(element, level);
        }
    }
}
