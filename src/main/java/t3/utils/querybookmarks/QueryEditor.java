package t3.utils.querybookmarks;

import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.FocusScope;
import t3.utils.gui.MenuEntry;
import t3.utils.layout.GridLayoutBuilder;
import t3.utils.layout.GridLayoutSpec;

/**
 * The query editor of a collection tab: the filter (a StyledText with its edit menu), projection,
 * sort, skip and limit, and the buttons Run, Cancel, Refresh, Show, Open in new tab, Bookmark and
 * Open Query.
 */
class QueryEditor {
    FocusScope focusScope;
    final CollectionViewer view;
    final StyledText queryText;
    final Text projectionText;
    final Text sortText;
    final Spinner skipSpinner;
    final Spinner limitSpinner;
    final Button cancelButton;

    QueryEditor(Composite parent, CollectionViewer view, int limit) {
        this.view = view;
        Composite panel = new Composite(parent, SWT.NONE);
        // Six columns let the filter span a whole row and the Projection, Sort and Skip
        // label-control pairs fill the next row. The Limit pair starts a further row, and the
        // button row, which spans all six columns, goes below it.
        panel.setLayout(GridLayoutSpec.newSpacedLayout().numColumns(6).toLayout());
        panel.setLayoutData(GridLayoutBuilder.newData().grab(true, false).toData());

        queryText = new StyledText(panel, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        queryText.setLayoutData(GridLayoutBuilder.newData().grab(true, false).toData());
        ((org.eclipse.swt.layout.GridData) queryText.getLayoutData()).horizontalSpan = 6;
        ((org.eclipse.swt.layout.GridData) queryText.getLayoutData()).heightHint = 60;
        queryText.setText("{}");
        // Runs on every change, including setText from load and Clear, so view.query follows
        // loaded bookmarks; the initial "{}" above is set before this listener exists and so is
        // not copied.
        queryText.addModifyListener(e -> view.query.setText(queryText.getText()));
        queryText.addMouseListener(new TripleClickMouseAdapter(this, queryText));
        createEditMenu();

        projectionText = labelledText(panel, "Projection");
        sortText = labelledText(panel, "Sort");
        new Label(panel, SWT.NONE).setText("Skip");
        skipSpinner = new Spinner(panel, SWT.BORDER);
        // An SWT Spinner tops out at 100 by default; raising the maximum lets skip take any
        // non-negative int.
        skipSpinner.setMaximum(Integer.MAX_VALUE);
        new Label(panel, SWT.NONE).setText("Limit");
        limitSpinner = new Spinner(panel, SWT.BORDER);
        limitSpinner.setMaximum(Integer.MAX_VALUE);
        // Set after raising the maximum: set before it, a limit of 500 would be clamped to 100.
        limitSpinner.setSelection(limit);

        Composite buttons = new Composite(panel, SWT.NONE);
        buttons.setLayout(GridLayoutSpec.newLayout().numColumns(7).spacing(5, 0).toLayout());
        GridDataFactory.fillDefaults().span(6, 1).applyTo(buttons);
        button(buttons, "Run", new ReloadSelectionAdapter(this));
        cancelButton = button(buttons, "Cancel", SelectionListener.widgetSelectedAdapter(e -> view.cancelCurrentOperation()));
        button(buttons, "Refresh", new RefreshTabSelectionAdapter(this));
        button(buttons, "Show", new ShowTabSelectionAdapter(this));
        button(buttons, "Open in new tab", new TopLevelTabSelectionAdapter(this));
        button(buttons, "Bookmark", new DelegateSelectionAdapter(this, view::bookmarkQuery));
        button(buttons, "Open Query", new DelegateSelectionAdapter(this, view::openQuery));
        updateControls();
    }

    private static Text labelledText(Composite panel, String label) {
        new Label(panel, SWT.NONE).setText(label);
        Text text = new Text(panel, SWT.BORDER);
        text.setLayoutData(GridLayoutBuilder.newData().grab(true, false).toData());
        return text;
    }

    private static Button button(Composite parent, String text, SelectionListener listener) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addSelectionListener(listener);
        return button;
    }

    private void createEditMenu() {
        Menu menu = new Menu(queryText);
        MenuEntry copy = new MenuEntry(menu, "Copy", queryText::copy);
        MenuEntry cut = new MenuEntry(menu, "Cut", queryText::cut);
        MenuEntry paste = new MenuEntry(menu, "Paste", queryText::paste);
        MenuEntry selectAll = new MenuEntry(menu, "Select All", queryText::selectAll);
        // Clearing goes through setText, so the modify listener also empties view.query.
        MenuEntry clear = new MenuEntry(menu, "Clear", () -> queryText.setText(""));
        MenuEntry find = new MenuEntry(menu, "Find...", this::find);
        menu.addMenuListener(new EditMenuAdapter(this, copy, cut, queryText, paste, selectAll, clear, find));
        queryText.setMenu(menu);
    }

    private void find() {
        // The current selection pre-fills the search string.
        InputDialog dialog = new InputDialog(queryText.getShell(), "Find", "Find:", queryText.getSelectionText(), null);
        if (dialog.open() == Window.OK) {
            // Searches forward from the end of the selection, so repeating Find steps through
            // matches: in {a:1, a:2} with the first a selected (1 to 2), searching for a starts at
            // 2 and finds 6. There is no wrap-around, and with no match the selection stays as it
            // was.
            int start = queryText.getText().indexOf(dialog.getValue(), queryText.getSelection().y);
            if (start >= 0) {
                queryText.setSelection(start, start + dialog.getValue().length());
            }
        }
    }

    /**
     * The query as a bookmark stores it.
     */
    Document toDocument() {
        // Skip and limit are stored as ints, the other fields as the raw widget text.
        return new Document(BookmarkField.QUERY.getFieldValue(), queryText.getText())
                .append(BookmarkField.PROJECTION.getFieldValue(), projectionText.getText())
                .append(BookmarkField.SORT.getFieldValue(), sortText.getText())
                .append(BookmarkField.SKIP.getFieldValue(), skipSpinner.getSelection())
                .append(BookmarkField.LIMIT.getFieldValue(), limitSpinner.getSelection());
    }

    void reload() {
        view.reload();
    }

    void updateControls() {
        cancelButton.setEnabled(view.getTaskId() != null);
    }

    /**
     * Draws the documents shown again.
     */
    void refreshTab() {
        view.getViewer().refresh();
    }

    void showTab() {
        view.context.getTabManager().show(view);
    }

    /**
     * The same query in a new collection tab.
     */
    void openTopLevelTab() {
        CollectionViewer copy = CollectionViewer.open(view.getSourceNode(), view.getDatabase(), view.getCollection());
        copy.editor.load(new BookmarkEntry(toDocument().toJson()));
        copy.reload();
    }

    void load(BookmarkEntry entry) {
        // Setting the filter fires its modify listener and so updates view.query; SWT clamps
        // spinner selections that fall outside the spinner's range.
        queryText.setText(entry.getQuery());
        projectionText.setText(entry.getProjection());
        sortText.setText(entry.getSort());
        skipSpinner.setSelection(entry.getSkip());
        limitSpinner.setSelection(entry.getLimit());
    }
}
