package t3.dataman.gui.tree;

import java.util.function.BiConsumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.gui.bookmarks.BookmarkItem;

/**
 * Opens a saved query: the saved queries with their modified time, Open for the selected query
 * and "Open with..." to pick where it opens. The dialog closes when a query is opened.
 */
public class QueryTreeDialog extends SelectionOwner {
    SavedQueriesView queryPanel;
    private final BiConsumer<BookmarkItem, Boolean> opener;

    /**
     * @param opener gets the query to open and whether it opens in a new tab
     */
    public QueryTreeDialog(Shell parentShell, BiConsumer<BookmarkItem, Boolean> opener) {
        super(parentShell);
        this.opener = opener;
        setWindowTitle("Open Saved Query");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        queryPanel = treeHandler = new SavedQueriesView(area, (query, newTab) -> {
            close();
            opener.accept(query, newTab);
        });
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OPEN_ID, IDialogConstants.OPEN_LABEL, true)
                .addSelectionListener(new ItemSelectionAdapter(this));
        super.createButtonsForButtonBar(parent);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(560, 480);
    }
}
