/*
 * Draws a fixed icon followed by fixed text in cells whose element is an ImageTextItem; other
 * cells are not painted, and the owner is only stored.
 */
package sharing.access.ui;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

class ImageTextLabelProvider extends DelegatingStyledCellLabelProvider {
	final LabelOwner owner;
	final Image icon;
	final String text;
	
	ImageTextLabelProvider(LabelOwner owner, IStyledLabelProvider labelProvider, Image icon, String text) {
		super(labelProvider);
		this.owner = owner;
		this.icon = icon;
		this.text = text;
	}
		
	protected void paint(Event event, Object element) {
		if (element instanceof ImageTextItem) {
			Rectangle bounds = icon.getBounds();
			// The icon and the text share one vertical offset that centres the icon and is never
			// negative: a 24-pixel row with a 16-pixel icon gives 4. The text starts one pixel
			// past the icon.
			int offsetY = Math.max(0, (event.height - bounds.height) / 2);
			event.gc.drawImage(icon, event.x, event.y + offsetY);
			event.gc.drawText(text, event.x + bounds.width + 1, event.y + offsetY);
		}
	}
}
