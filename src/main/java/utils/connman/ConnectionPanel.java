/*
 * A non-blocking dialog with the registry's saved connections in a list on the left and a form on
 * the right. Save builds a ConnectionSettings from the form, stores it under a fresh random id and
 * selects it; Connect opens the selected entry's settings in OpenConnectionsTree. The inner
 * Controller keeps its shown snapshot in step with the list widget, so widget index i is always
 * shown.get(i) and every refresh must go through showConnections.
 */
package utils.connman;

import java.util.UUID;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.connectiontree.OpenConnectionsTree;

/**
 * The connection manager: the saved MongoDB connections, a form that saves a new one, and
 * Connect, which opens the selected one in the Connections sidebar.
 */
public class ConnectionPanel extends Dialog {
	/**
	 * Ids start at CLIENT_ID so they stay apart from the standard ids, which buttonPressed all
	 * treats as close.
	 */
	static final int SAVE_ID = IDialogConstants.CLIENT_ID;
	static final int CONNECT_ID = IDialogConstants.CLIENT_ID + 1;

	final Controller controller = new Controller();
	List list;
	Text nameText;
	Text hostText;
	Button readOnlyButton;
	CredentialsSection auth;
	Button connectButton;

	public ConnectionPanel(Shell parent) {
		super(parent);
		// open returns at once instead of waiting for the dialog to close.
		setBlockOnOpen(false);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Connections");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		list = new List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		// Only vertical space is grabbed, so the form beside it takes the extra width.
		GridDataFactory.fillDefaults().grab(false, true).hint(180, 200).applyTo(list);
		list.addSelectionListener(new SelectionHandler(controller));
		Composite form = new Composite(area, SWT.NONE);
		form.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(form);
		nameText = field(form, "Name:", SWT.BORDER);
		hostText = field(form, "Host:", SWT.BORDER);
		// Prefills the default host a new ConnectionSettings carries.
		hostText.setText(new ConnectionSettings().host);
		readOnlyButton = new Button(form, SWT.CHECK);
		readOnlyButton.setText("Read-only");
		GridDataFactory.fillDefaults().span(2, 1).applyTo(readOnlyButton);
		auth = new CredentialsSection(form);
		controller.showConnections();
		return area;
	}

	static Text field(Composite parent, String label, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, style);
		GridDataFactory.fillDefaults().grab(true, false).hint(200, SWT.DEFAULT).applyTo(text);
		return text;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, SAVE_ID, "Save", false);
		connectButton = createButton(parent, CONNECT_ID, "Connect", false);
		// Stays disabled until onSelection sees a selected entry.
		connectButton.setEnabled(false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == SAVE_ID) {
			controller.save();
		} else if (buttonId == CONNECT_ID) {
			controller.connect();
		} else {
			// Any other id, CLOSE_ID included, closes the dialog.
			close();
		}
	}

	/**
	 * Keeps the list, the form and the registry together.
	 */
	class Controller {
		/**
		 * Copied from the registry by showConnections in the same order as the widget's items, so
		 * a selection index maps straight into it.
		 */
		private java.util.List<ConnectionMeta> shown;

		void showConnections() {
			shown = ConnectionRegistry.getInstance().getConnections();
			list.setItems(shown.stream().map(ConnectionMeta::getName).toArray(String[]::new));
		}

		/**
		 * Connect is enabled while a connection is selected.
		 */
		void onSelection() {
			connectButton.setEnabled(list.getSelectionIndex() >= 0);
		}

		/**
		 * Saves the form as a new connection and selects it in the list.
		 */
		void save() {
			ConnectionSettings settings = new ConnectionSettings();
			settings.name = nameText.getText();
			settings.host = hostText.getText();
			settings.readOnly = readOnlyButton.getSelection();
			// Credentials are kept only while the section's toggle is on; otherwise username stays
			// null and getUri adds no credentials.
			if (auth.trigger.getSelection()) {
				settings.username = auth.username.getText();
				settings.password = auth.password.getText();
			}
			// The new random id makes this an added entry rather than a replacement, even when the
			// name matches a saved one.
			ConnectionRegistry.getInstance().save(new ConnectionMeta(UUID.randomUUID(), settings));
			showConnections();
			// The registry keeps insertion order, so the new connection is last; with two already
			// saved, shown holds three and index 2 is selected.
			list.select(shown.size() - 1);
			// list.select fires no selection event, so Connect is enabled here by hand.
			onSelection();
		}

		void connect() {
			// Maps the widget's selection index into the shown snapshot.
			OpenConnectionsTree.getInstance().open(shown.get(list.getSelectionIndex()).getSettings());
		}
	}
}
