/*
 * Labels the checkable rows of a copy tree: the host decides whether a row is painted and checked,
 * and the text comes from the copy option the host resolves for a TreeNode. The mode field only
 * chooses between an option's connection label and its task label.
 */
package sharing.access.ui;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.widgets.Event;

import t3.sharing.ConnectionType;
import app.tree.dnd.TreeNode;
import t3.utils.swt.StyledCellLabelProviderBase;

/**
 * Draws the copy option text of a tree node. Only ConnectionType.TASK selects the task label; a null
 * mode gives the connection label.
 */
public class CheckableStyledLabelProvider extends StyledCellLabelProviderBase {
	final AbstractCopyTree host;
	ConnectionType mode;
	
	public CheckableStyledLabelProvider(AbstractCopyTree host) {
		this(host, null);
	}
	
	public CheckableStyledLabelProvider(AbstractCopyTree host, ConnectionType mode) {
		this.host = host;
		this.mode = mode;
	}
	
	@Override
	protected boolean isChecked(Object element) {
		// A row reads as checked only while the host's checkbox is enabled.
		return host.checkBox.isEnabled() && host.isChecked(element);
	}

	@Override
	protected void paint(Event event, Object element) {
		// Rows the host cannot copy are left blank.
		if (host.canCopy(element)) {
			super.paint(event, element);
		}
	}
	
	@Override
	protected StyledString getStyledText(Object element) {
		CredentialCopyMode option = null;
		if (element instanceof TreeNode) {
			TreeNode item = (TreeNode) element;
			option = host.resolveCopyOption(item);
		}
		// Elements that are not TreeNodes, and a null option, give empty text; otherwise the label
		// is prefixed with a space.
		return option != null ? new StyledString(" " + option.getDisplayString(mode)) : new StyledString("");
	}
}
