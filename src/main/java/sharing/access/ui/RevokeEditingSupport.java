package sharing.access.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * The revoke column's click hook: a click on a member's revoke icon revokes the member. No cell
 * editor ever opens.
 */
class RevokeEditingSupport extends EditingSupport {
    final AccessTreePanel panel;

    RevokeEditingSupport(AccessTreePanel panel, TreeViewer viewer) {
        super(viewer);
        this.panel = panel;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        panel.revokeAccess((PermissionNode) element);
        return null;
    }

    /**
     * Only rows that show the icon: editable and revocable ones.
     */
    @Override
    protected boolean canEdit(Object element) {
        return new AccessEditingSupport(panel).canEdit(element) && panel.canRevoke((PermissionNode) element);
    }

    @Override
    protected Object getValue(Object element) {
        return null;
    }

    @Override
    protected void setValue(Object element, Object value) {
    }
}
