/*
 * Runs CollectionViewer tabs against a server started by MongoStandIn that holds five documents in
 * shop.items. The server, session and main window are created once and shared by all three tests,
 * so each test opens its own tab and the window's tab count grows across tests. Queries finish
 * asynchronously, so waitFor pumps the SWT event loop until the viewer has input. Modal boxes
 * block the calling code, so pressLater posts a timer that finds the shell by title and clicks a
 * button once it is open.
 */
package t3.utils.querybookmarks;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import t3.dataman.gui.MainWindow;
import t3.stubs.MongoStandIn;
import t3.utils.docsview.DocumentsViewBase;
import t3.utils.document.DocumentField;
import utils.connman.ConnectionSession;

class CollectionViewerTest {
    private static MongoStandIn server;
    private static ConnectionSession session;
    private static MainWindow window;
    private final Display display = Display.getDefault();

    @BeforeAll
    static void start() throws Exception {
        server = MongoStandIn.start(0);
        session = new ConnectionSession(server.settings("local"));
        List<Document> docs = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Document i gets n = i, tags = ["t" + i] and sub.x = "v" + i, so n runs from 0 to 4.
            docs.add(new Document("n", i).append("tags", List.of("t" + i)).append("sub", new Document("x", "v" + i)));
        }
        session.getDatabase("shop").getCollection("items").insertMany(docs);
        window = new MainWindow(Display.getDefault());
    }

    @AfterAll
    static void stop() {
        window.getShell().dispose();
        session.close();
        server.close();
    }

    /**
     * Dispatches events until the condition holds or ten seconds pass; when the queue is empty a
     * 20 ms timer wakes sleep so the condition is rechecked, and the final assertion fails the
     * test on timeout.
     */
    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Only labels carry text for the info-bar checks, and any other control counts as empty.
     */
    private static String text(Control control) {
        return control instanceof Label ? ((Label) control).getText() : "";
    }

    private void pressLater(String shellTitle, String button) {
        pressLater(shellTitle, button, () -> true);
    }

    /**
     * Every 100 ms the timer looks for a shell with the title for which ready holds, presses the
     * button once and stops, and otherwise reschedules itself.
     */
    private void pressLater(String shellTitle, String button, BooleanSupplier ready) {
        display.timerExec(100, () -> {
            for (Shell shell : display.getShells()) {
                if (shellTitle.equals(shell.getText()) && ready.getAsBoolean()) {
                    press(shell, button);
                    return;
                }
            }
            pressLater(shellTitle, button, ready);
        });
    }

    /**
     * Searches the control tree depth first and sends a selection to the first button whose text
     * matches exactly, mnemonic ampersand included; the return value says whether one was found.
     */
    private static boolean press(Composite parent, String button) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Button && button.equals(((Button) c).getText())) {
                c.notifyListeners(SWT.Selection, new Event());
                return true;
            } else if (c instanceof Composite && press((Composite) c, button)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void collectionTabRunsTheEditorsQuery() throws Exception {
        CollectionViewer view = CollectionViewer.open(session, "shop", "items");
        waitFor(() -> view.getViewer().getInput() != null);
        // The initial empty query loads all five documents.
        assertEquals(5, ((List) view.getViewer().getInput()).size());

        List<String> events = new ArrayList<>();
        // Records the query events in order for the check at the end of the test.
        view.getQuery().addListener(new QueryListener() {
            public void onResults(List results) { events.add("results " + results.size()); }
            public void onTextChanged() { events.add("text"); }
            public void onDataChanged() { events.add("data"); }
            public void onCompleted(Object data) { events.add("completed"); }
            public void onClosed() { events.add("closed"); }
        });
        view.editor.queryText.setText("{\"n\": {\"$gte\": 1}}");
        view.editor.sortText.setText("{\"n\": -1}");
        view.editor.skipSpinner.setSelection(1);
        view.editor.limitSpinner.setSelection(2);
        // Clearing the input first lets waitFor tell the new result from the old one.
        view.getViewer().setInput(null);
        view.editor.reload();
        waitFor(() -> view.getViewer().getInput() != null);
        List<DocumentField> docs = (List<DocumentField>) view.getViewer().getInput();
        // The filter n >= 1 sorted by n descending gives 4, 3, 2, 1, and skip 1 with limit 2
        // leaves 3 and 2.
        assertEquals(List.of(3, 2), List.of(docs.get(0).getChild("n").getValue(), docs.get(1).getChild("n").getValue()));
        // Nested values come back as fields: the array element under the name "0", and sub.x
        // through a dotted path.
        assertEquals("t3", docs.get(0).getChild("tags").getChild("0").getValue());
        assertEquals("v3", docs.get(0).resolvePath("sub.x").getValue());
        List<String> bar = new ArrayList<>();
        for (Control c : view.infoBar.getChildren()) {
            bar.add(text(c));
        }
        // The info bar shows the connection > database > collection breadcrumb, then the
        // namespace, then a status line with the result count.
        assertEquals("local > shop > items", bar.get(0));
        assertEquals("shop.items", bar.get(1));
        assertTrue(bar.get(2).startsWith("2 documents in "), bar.get(2));
        assertEquals("T3 Data Manager - shop.items", window.getShell().getText());

        view.getViewer().setInput(null);
        view.editor.queryText.setText("{bad");
        // An unparsable query loads nothing: the input stays null and the status label reports the
        // invalid query.
        view.reload();
        assertNull(view.getViewer().getInput());
        assertTrue(text(view.infoBar.getChildren()[2]).startsWith("Invalid query"));

        // The private taskId is set through reflection so cancelCurrentOperation sees an operation
        // in progress without one being started.
        Field taskId = DocumentsViewBase.class.getDeclaredField("taskId");
        taskId.setAccessible(true);
        taskId.set(view, UUID.randomUUID());
        // Answering No keeps the task id and answering Yes clears it.
        pressLater("Cancel Operation", "&No");
        view.cancelCurrentOperation();
        assertNotNull(view.getTaskId());
        pressLater("Cancel Operation", "&Yes");
        view.cancelCurrentOperation();
        assertNull(view.getTaskId());
        view.editor.queryText.setText("{}");
        view.editor.reload();
        // Skip 1 and limit 2 are still set, so {} returns two documents; the Yes press waits until
        // the reload has cleared its task id, so the cancel prompt is answered only after the
        // results have arrived.
        pressLater("Cancel Operation", "&Yes", () -> view.getTaskId() == null);
        view.cancelCurrentOperation();
        assertEquals(2, ((List) view.getViewer().getInput()).size());

        ((org.eclipse.swt.custom.CTabFolder) view.getParent()).getSelection().dispose();
        assertTrue(view.isDisposed());
        // The events follow the query-text edits and completed runs: the filtered run's results,
        // the edits to "{bad" and "{}", the second run's results, then closed.
        assertEquals(List.of("text", "results 2", "text", "text", "results 2", "closed"), events);
    }

    @Test
    void findOptionsAreKeptByTheDialog() {
        CollectionViewer view = CollectionViewer.open(session, "shop", "items");
        // With blocking off, open returns at once, so the test can change the controls of the open
        // dialog.
        FindOptionsDialog dialog = new FindOptionsDialog(window.getShell(), view.getFindOptions());
        dialog.setBlockOnOpen(false);
        dialog.open();
        // The dialog area is the first child of the shell's first child; within it, child 0 is the
        // disk-use check box and child 2 the collation text.
        Composite area = (Composite) ((Composite) dialog.getShell().getChildren()[0]).getChildren()[0];
        Button diskUse = (Button) area.getChildren()[0];
        diskUse.setSelection(true);
        // setSelection fires no listeners, so the selection event is sent by hand.
        diskUse.notifyListeners(SWT.Selection, new Event());
        org.eclipse.swt.custom.StyledText collation = (org.eclipse.swt.custom.StyledText) area.getChildren()[2];
        collation.setText("{\"locale\": \"fr\", \"strength\": 2}");
        assertTrue(dialog.hasChanges());
        // OK is pressed from a timer, and waitFor pumps events until the dialog has closed and
        // stored its options in the viewer's FindOptions.
        pressLater("Find Query Options", "OK");
        waitFor(() -> dialog.getShell() == null);
        assertTrue(view.getFindOptions().isAllowDiskUse());
        assertEquals("fr", view.getFindOptions().getCollation().getLocale());

        FindOptionsDialog again = new FindOptionsDialog(window.getShell(), view.getFindOptions());
        again.setBlockOnOpen(false);
        again.open();
        area = (Composite) ((Composite) again.getShell().getChildren()[0]).getChildren()[0];
        ((Button) area.getChildren()[0]).setSelection(false);
        // An unknown collation key and malformed JSON each raise an Invalid Collation box; once it
        // is dismissed the dialog stays open and the saved options keep locale fr and disk use on.
        for (String bad : List.of("{\"locale\": \"de\", \"unknown\": 1}", "{bad")) {
            ((org.eclipse.swt.custom.StyledText) area.getChildren()[2]).setText(bad);
            pressLater("Invalid Collation", "OK");
            // press runs on this thread, and the message box it opens is closed by the timer
            // queued just before.
            press(again.getShell(), "OK");
            assertNotNull(again.getShell());
            assertEquals("fr", view.getFindOptions().getCollation().getLocale());
            assertTrue(view.getFindOptions().isAllowDiskUse());
        }
        again.close();
        view.dispose();
    }

    @Test
    void editMenuTripleClickAndButtonsActOnTheEditor() {
        CollectionViewer view = CollectionViewer.open(session, "shop", "items");
        waitFor(() -> view.getViewer().getInput() != null);
        QueryEditor editor = view.editor;
        // A full layout is forced so the sort field has its real width before its size is checked.
        window.getShell().layout(true, true);
        assertTrue(editor.sortText.getSize().x > 50, editor.sortText.getBounds().toString());
        Clipboard clipboard = new Clipboard(display);
        clipboard.clearContents();
        editor.queryText.setText("{}");
        editor.queryText.setSelection(0);
        // Sending SWT.Show makes the menu refresh its items' enabled state: with nothing selected,
        // items 0 and 2 are off and item 3 is on.
        editor.queryText.getMenu().notifyListeners(SWT.Show, new Event());
        org.eclipse.swt.widgets.MenuItem[] items = editor.queryText.getMenu().getItems();
        assertFalse(items[0].isEnabled());
        assertFalse(items[2].isEnabled());
        assertTrue(items[3].isEnabled());
        clipboard.setContents(new Object[]{"x"}, new Transfer[]{TextTransfer.getInstance()});
        Event click = new Event();
        // A mouse-down with count 3 acts as a triple click, which selects the whole text.
        click.count = 3;
        editor.queryText.notifyListeners(SWT.MouseDown, click);
        assertEquals("{}", editor.queryText.getSelectionText());
        editor.queryText.getMenu().notifyListeners(SWT.Show, new Event());
        assertTrue(items[0].isEnabled());
        assertTrue(items[2].isEnabled());
        // Item 4 empties the editor.
        items[4].notifyListeners(SWT.Selection, new Event());
        assertEquals("", editor.queryText.getText());
        clipboard.dispose();

        editor.queryText.setText("{\"n\": 4}");
        view.getViewer().setInput(null);
        // The run button is the first child of the cancel button's parent, and the open-in-new-tab
        // button is the fifth.
        Button run = (Button) ((Composite) editor.cancelButton.getParent()).getChildren()[0];
        run.notifyListeners(SWT.Selection, new Event());
        waitFor(() -> view.getViewer().getInput() != null);
        assertEquals(1, ((List) view.getViewer().getInput()).size());
        Button openInNewTab = (Button) editor.cancelButton.getParent().getChildren()[4];
        int tabs = window.getTabFolder().getItemCount();
        openInNewTab.notifyListeners(SWT.Selection, new Event());
        // The new tab becomes the selection, and its editor starts with the same query text.
        assertEquals(tabs + 1, window.getTabFolder().getItemCount());
        assertEquals("{\"n\": 4}", ((CollectionViewer) window.getTabFolder().getSelection().getControl()).editor.queryText.getText());
    }
}
