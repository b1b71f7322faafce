/*
 * Builds a check box and, below it, a two-column group holding a user name field and a masked
 * password field, each spanning both columns of the parent form. The group starts disabled, and a
 * selection listener given this section is attached last, after every field it can read has been
 * assigned.
 */
package utils.connman;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The credentials part of the connection form: a check box that enables the user name and
 * password fields once it is selected.
 */
class CredentialsSection {
	final Button trigger;
	final Control dependentControl;
	final Text username;
	final Text password;

	CredentialsSection(Composite form) {
		trigger = new Button(form, SWT.CHECK);
		trigger.setText("Use authentication");
		GridDataFactory.fillDefaults().span(2, 1).applyTo(trigger);
		Composite credentials = new Composite(form, SWT.NONE);
		credentials.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(credentials);
		username = ConnectionPanel.field(credentials, "User name:", SWT.BORDER);
		password = ConnectionPanel.field(credentials, "Password:", SWT.BORDER | SWT.PASSWORD);
		dependentControl = credentials;
		// Disabling the group also leaves the two fields inside it unusable until the group is
		// enabled again.
		dependentControl.setEnabled(false);
		trigger.addSelectionListener(new EnableOnSelectListener(this));
	}
}
