/*
 * Enables the owning CredentialsSection's dependent control whenever the widget this listener is
 * attached to is selected.
 */
package utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableOnSelectListener extends SelectionAdapter {
	final CredentialsSection owner;

	EnableOnSelectListener(CredentialsSection c) {
		owner = c;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// This only enables; nothing here disables it again.
		owner.dependentControl.setEnabled(true);
	}
}
