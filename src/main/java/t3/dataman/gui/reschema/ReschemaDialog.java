package t3.dataman.gui.reschema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the new schema of a reschema: the fields the target documents get, in their order, each
 * with the source field it is read from. Its actions work on the selected field: renameField
 * renames it to the text of the name box, dropField drops it, moveFieldUp moves it up and
 * moveFieldDown moves it down (the last two from a button and from the table's context menu).
 */
public class ReschemaDialog extends Dialog {

	/** One entry per field: {source field, new name}. */
	private final List<String[]> fields = new ArrayList<>();

	Table table;
	Text nameText;

	public ReschemaDialog(final Shell parent, final List<String[]> schema) {
		super(parent);
		for (String[] field : schema) {
			fields.add(field.clone());
		}
	}

	/**
	 * The schema as edited, read after OK.
	 */
	public List<String[]> getFields() {
		return fields;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Reschema");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		table = new Table(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).span(1, 5).hint(320, 240).applyTo(table);
		for (String title : new String[] { "Field", "Source field" }) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(title);
			column.setWidth(150);
		}
		table.addListener(SWT.Selection, e -> nameText.setText(fields.get(table.getSelectionIndex())[1]));
		Menu menu = new Menu(table);
		table.setMenu(menu);
		addMenuItem(menu, "Move &Up", new MoveFieldUpMenuSelectionAdapter(this));
		addMenuItem(menu, "Move &Down", new MoveFieldDownMenuSelectionAdapter(this));

		nameText = new Text(area, SWT.BORDER);
		GridDataFactory.fillDefaults().hint(150, SWT.DEFAULT).applyTo(nameText);
		addButton(area, "Re&name", new RenameFieldSelectionAdapter(this));
		addButton(area, "D&rop", new DropFieldSelectionAdapter(this));
		addButton(area, "&Up", new MoveFieldUpSelectionAdapter(this));
		addButton(area, "&Down", new MoveFieldDownSelectionAdapter(this));
		showFields(fields.isEmpty() ? -1 : 0);
		return area;
	}

	private static void addMenuItem(final Menu menu, final String text, final SelectionAdapter adapter) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(adapter);
	}

	private static void addButton(final Composite parent, final String text, final SelectionAdapter adapter) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		GridDataFactory.fillDefaults().applyTo(button);
		button.addSelectionListener(adapter);
	}

	private void showFields(final int selection) {
		table.removeAll();
		for (String[] field : fields) {
			new TableItem(table, SWT.NONE).setText(new String[] { field[1], field[0] });
		}
		table.setSelection(selection);
		nameText.setText(selection < 0 ? "" : fields.get(selection)[1]);
	}

	void renameField() {
		int index = table.getSelectionIndex();
		if (index >= 0) {
			fields.get(index)[1] = nameText.getText();
			showFields(index);
		}
	}

	void dropField() {
		int index = table.getSelectionIndex();
		if (index >= 0) {
			fields.remove(index);
			showFields(Math.min(index, fields.size() - 1));
		}
	}

	void moveFieldUp() {
		int index = table.getSelectionIndex();
		if (index > 0) {
			Collections.swap(fields, index, index - 1);
			showFields(index - 1);
		}
	}

	void moveFieldDown() {
		int index = table.getSelectionIndex();
		if (index >= 0 && index < fields.size() - 1) {
			Collections.swap(fields, index, index + 1);
			showFields(index + 1);
		}
	}
}
