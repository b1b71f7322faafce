/*
 * Covers the Reschema feature three ways: a tab opened from the main window menu whose target text
 * is saved and restored, the ReschemaDialog's rename, move and drop actions on a field list, and a
 * full run against a MongoStandIn server that writes reshaped documents to a target collection.
 * Each field is an array pair of original and current name, printed as "original>current" by
 * names(). Tests that build a MainWindow first point t3.home at a temporary directory.
 */
package t3.dataman.gui.reschema;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.stubs.MongoStandIn;
import t3.utils.connectiontree.OpenConnectionsTree;
import t3.utils.tab.ui.common.TabType;
import t3.utils.tabs.TabState;

class ReschemaTest {

	/**
	 * SWT fires no Selection for programmatic changes, so listeners are invoked directly with an
	 * empty Event.
	 */
	private static void press(final Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Looks at direct children only; labels include mnemonic ampersands such as "Re&name", and an
	 * AssertionError naming the text is thrown when none matches.
	 */
	private static Button button(final Composite parent, final String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button button && button.getText().equals(text)) {
				return button;
			}
		}
		throw new AssertionError(text);
	}

	private static List<String> names(final List<String[]> fields) {
		List<String> names = new ArrayList<>();
		// field[0] is the original name and field[1] the current one, so renaming the first row to
		// x prints "a>x".
		fields.forEach(field -> names.add(field[0] + ">" + field[1]));
		return names;
	}

	@Test
	void tabFromMenuIsSavedAndRestored(@TempDir final Path home) {
		System.setProperty("t3.home", home.toString());
		MainWindow window = new MainWindow(Display.getDefault());
		// Clicking the menu entry opens the Reschema tab as item 0; the target is then typed into
		// child 5 of its body before the shell is closed.
		MainWindowDriver.click(window, "Reschema");
		CTabItem item = window.getTabFolder().getItem(0);
		assertEquals("Reschema", item.getText());
		((Combo) ((Composite) item.getControl()).getChildren()[5]).setText("shop.out");
		window.getShell().close();

		// A second MainWindow over the same t3.home rebuilds the tab from the saved TabState.
		MainWindow restored = new MainWindow(Display.getDefault());
		TabState state = (TabState) restored.getTabFolder().getItem(0).getData();
		Map map = state.toMap();
		// The saved map carries version 2, the type name ReschemaTabState and the typed target.
		assertEquals(List.of(2, "ReschemaTabState", "shop.out"), List.of(map.get("version"), map.get("type"), map.get("target")));
		assertEquals("shop.out", ((Combo) ((Composite) restored.getTabFolder().getItem(0).getControl()).getChildren()[5]).getText());
		restored.getShell().close();
		// A map of another version is not read.
		assertNull(new ReschemaTabState(Map.of("version", 1, "target", "shop.out")).get("target"));
	}

	@Test
	void dialogActionsEditTheSchema() {
		// Three unchanged fields; the input array is checked at the end to still hold "a" as
		// current name, so the dialog edits its own copy.
		List<String[]> fields = List.of(new String[] { "a", "a" }, new String[] { "b", "b" }, new String[] { "c", "c" });
		ReschemaDialog dialog = new ReschemaDialog(new Shell(Display.getDefault()), fields);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite area = dialog.table.getParent();
		// Rename applies nameText to the selected row, the first here, and Down then moves a>x
		// below b>b.
		dialog.nameText.setText("x");
		press(button(area, "Re&name"));
		assertEquals(List.of("a>x", "b>b", "c>c"), names(dialog.getFields()));
		press(button(area, "&Down"));
		assertEquals(List.of("b>b", "a>x", "c>c"), names(dialog.getFields()));
		press(dialog.table.getMenu().getItem(1));
		press(dialog.table.getMenu().getItem(0));
		press(button(area, "&Up"));
		assertEquals(List.of("a>x", "b>b", "c>c"), names(dialog.getFields()));
		// Drop removes a>x, leaving b and c in order.
		press(button(area, "D&rop"));
		assertEquals(List.of("b>b", "c>c"), names(dialog.getFields()));
		assertEquals("a", fields.get(0)[1]);
		// The dialog was built on its own Shell, so disposing that parent closes both.
		dialog.getShell().getParent().dispose();
	}

	@Test
	void operationWritesReshapedDocumentsToTarget(@TempDir final Path home) throws IOException {
		System.setProperty("t3.home", home.toString());
		Display display = Display.getDefault();
		MainWindow window = new MainWindow(display);
		// try-with-resources closes the client before the server, in reverse order of declaration.
		try (MongoStandIn mongo = MongoStandIn.start(0); MongoClient client = MongoClients.create(mongo.settings(null).getUri())) {
			// Opening the connection in OpenConnectionsTree lets the panel list it, taken here as
			// index 0 of the connection combo.
			OpenConnectionsTree.getInstance().open(mongo.settings("Stand-in"));
			// The panel is built straight from a fresh ReschemaTabState rather than through the
			// menu.
			ReschemaTabPanel panel = (ReschemaTabPanel) new ReschemaTabState().createTab(TabType.RESCHEMA_TAB);
			Composite control = (Composite) panel.createControl(window.getTabFolder());
			panel.connectionCombo.select(0);
			press(panel.connectionCombo);
			panel.sourceCombo.select(panel.sourceCombo.indexOf("shop.customers"));
			press(panel.sourceCombo);
			panel.targetCombo.setText("shop.people");
			// The Reschema button opens ReschemaDialog modally, so the edits run from the event
			// loop; the runnable requeues itself until a shell whose data is a ReschemaDialog
			// appears.
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					for (Shell open : display.getShells()) {
						if (open.getData() instanceof ReschemaDialog dialog) {
							// Drop row 2, rename row 1 to fullName, then move it down; the
							// documents asserted below show the result.
							dialog.table.setSelection(2);
							dialog.dropField();
							dialog.table.setSelection(1);
							dialog.nameText.setText("fullName");
							dialog.renameField();
							dialog.moveFieldDown();
							// Pressing the default button accepts the dialog so the run writes to
							// shop.people.
							press(open.getDefaultButton());
							return;
						}
					}
					display.asyncExec(this);
				}
			});
			// The press returns only once the modal dialog is closed and the run is done, so the
			// target collection is read right after.
			press(button(control, "&Reschema..."));
			MongoCollection<Document> people = client.getDatabase("shop").getCollection("people");
			assertEquals(List.of(new Document("_id", 1).append("city", "London").append("fullName", "Ada Lovelace"),
					new Document("_id", 2).append("city", "Wilmslow").append("fullName", "Alan Turing")), people.find().into(new ArrayList<>()));
			// Document equality ignores key order, so the key order of the first document is
			// checked on its own.
			assertEquals(List.of("_id", "city", "fullName"), new ArrayList<>(people.find().first().keySet()));
		} finally {
			// The window is closed even when an assertion fails.
			window.getShell().close();
		}
	}
}
