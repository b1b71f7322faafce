/*
 * Forwards each widget selection to the owning ConnectionPanel.Controller through its onSelection
 * callback.
 */
package utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler extends SelectionAdapter {
	final ConnectionPanel.Controller owner;

	SelectionHandler(ConnectionPanel.Controller owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event itself is dropped, since onSelection takes no arguments.
		owner.onSelection();
	}
}
