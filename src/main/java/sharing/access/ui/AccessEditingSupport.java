/*
 * Supplies the cell editor for AccessTreePanel's access-level column; its overrides map the
 * editor's value, choices and labels onto the PermissionNode in the row. Every AccessLevel is
 * offered, labelled by its display name, and a chosen level is written into the node before the
 * panel's viewer is refreshed.
 */
package sharing.access.ui;

import t3.common.account.SessionManager;
import t3.sharing.AccessLevel;
import t3.utils.swt.ViewerEditingSupport;

class AccessEditingSupport extends ViewerEditingSupport {
	final AccessTreePanel panel;

	public AccessEditingSupport(AccessTreePanel panel) {
		super(panel.getViewer());
		this.panel = panel;
	}
	
	protected String levelLabel(AccessLevel level) {
		return level.getDisplayName();
	}

	protected AccessLevel getLevel(Object element) {
		AccessLevel result = null;
		if (element instanceof PermissionNode) {
			PermissionNode user = (PermissionNode) element;
			result = user.getAccessLevel();
		}
		return result;
	}

	/**
	 * Refresh re-reads the labels and the redraw repaints the custom-drawn cells, so the new level
	 * shows at once; elements that are not PermissionNodes are ignored.
	 */
	protected void setLevel(Object element, AccessLevel level) {
		if (element instanceof PermissionNode) {
			((PermissionNode) element).setAccessLevel(level);
			panel.getViewer().refresh();
			panel.getViewer().getTree().redraw();
		}
	}

	protected AccessLevel[] getLevels(Object element) {
		return AccessLevel.values();
	}
	
	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof PermissionNode) {
			PermissionNode user = (PermissionNode) element;
			// A null panel level lets every row except the signed-in account's own be edited;
			// otherwise only an admin may edit, and only rows canRevoke allows, so the last active
			// admin cannot be changed.
			if (panel.accessLevel == null) {
				return !user.getEmail().equals(SessionManager.getInstance().getAccountDetails().getEmail());
			} else {
				return panel.accessLevel == AccessLevel.ADMIN && panel.canRevoke(user);
			}
		} else {
			return false;
		}
	}

	@Override
	protected Object[] getChoices(Object element) {
		return getLevels(element);
	}

	@Override
	protected void setValue(Object element, Object value) {
		setLevel(element, (AccessLevel) value);
	}

	@Override
	protected Object getValue(Object element) {
		return getLevel(element);
	}

	@Override
	protected String getLabel(Object value) {
		return levelLabel((AccessLevel) value);
	}
}
