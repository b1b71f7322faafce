package t3.dataman.gui.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.tree.dnd.ContentRoot;
import app.tree.dnd.SavedQueryNode;
import app.tree.dnd.TreeNode;
import t3.dataman.gui.bookmarks.BookmarkItem;
import t3.dataman.gui.bookmarks.FolderEntry;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.model.TreeEntry;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.tabs.model.base.TabMode;

/**
 * Asks under which name and in which folder a query is saved: the folder tree of the saved
 * queries shows the folder of the query saved before selected. OK gives both to the query; with no
 * folder selected it goes to the default folder.
 */
public class SaveQueryDialog extends BaseDialog {
    private final BookmarkItem query;
    private final BookmarkItem previous;
    Text name;
    FolderTreePanel folders;

    /**
     * @param previous the query saved before from the same tab, or null
     */
    public SaveQueryDialog(Shell parentShell, BookmarkItem query, BookmarkItem previous) {
        super(parentShell);
        this.query = query;
        this.previous = previous;
        setWindowTitle("Save Query");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText("Name:");
        name = new Text(area, SWT.BORDER);
        name.setText(query.getName());
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(area, SWT.NONE).setText("Folder:");
        folders = new FolderTreePanel(area, TabMode.SAVE_QUERY);
        if (previous != null) {
            folders.revealFolder((FolderEntry) ItemUtils.toItem(previous.getFolderId()), false);
        }
        return area;
    }

    @Override
    protected void okPressed() {
        TreeNode folder = folders.getSelectedFolder();
        query.setName(name.getText());
        if (folder instanceof ContentRoot) {
            query.setFolderId(((ContentRoot) folder).getId());
        } else if (folder instanceof SavedQueryNode) {
            TreeEntry entry = ((SavedQueryNode) folder).getTreeItem();
            query.setFolderId(entry.isFolder() ? entry.getId() : entry.getTargetId());
        }
        super.okPressed();
    }

    @Override
    protected Point getInitialSize() {
        return new Point(480, 520);
    }
}
