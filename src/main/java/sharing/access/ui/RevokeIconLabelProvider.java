/*
 * Paints a centred delete icon in the revoke column for rows that AccessEditingSupport lets the
 * user edit and that the panel allows to be revoked; all other rows stay empty.
 */
package sharing.access.ui;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

class RevokeIconLabelProvider extends DelegatingStyledCellLabelProvider {
	final AccessEditingSupport editingSupport;
	final Rectangle[] clippingHolder;
	final AccessTreePanel panel;
	
	RevokeIconLabelProvider(AccessTreePanel panel, IStyledLabelProvider labelProvider,
			AccessEditingSupport editingSupport,
		  Rectangle[] clippingHolder) {
		super(labelProvider);
		this.panel = panel;
		this.editingSupport = editingSupport;
		this.clippingHolder = clippingHolder;
	}
		
	protected void paint(Event event, Object element) {
		if (element instanceof PermissionNode) {
			PermissionNode item = (PermissionNode) element;
			if (editingSupport.canEdit(element) && panel.canRevoke(item)) {
				Rectangle bounds = panel.deleteIcon.getBounds();
				int offsetY = Math.max(0, (event.height - bounds.height) / 2);
				// The clipping of the first painted cell is stored in the shared holder, and its
				// width is reused for every later row; a 60-pixel width with a 16-pixel icon puts
				// the icon 22 pixels in.
				if (clippingHolder[0] == null) {
					clippingHolder[0] = event.gc.getClipping();
				}
				int width = clippingHolder[0].width;
				int offsetX = width/2;
				offsetX -= bounds.width / 2;
				event.gc.drawImage(panel.deleteIcon, event.x + offsetX, event.y + offsetY);
			}
		}
	}
}
