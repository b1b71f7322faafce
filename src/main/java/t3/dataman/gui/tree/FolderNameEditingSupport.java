/*
 * Lets the name cell of a tree viewer be edited only for folder nodes of saved queries; the shared
 * text editor starts from the node's name, and on commit the owning panel's check decides whether
 * the folder is renamed and the viewer refreshed.
 */
package t3.dataman.gui.tree;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;

import app.tree.dnd.SavedQueryNode;
import app.tree.dnd.TreeNode;
import t3.dataman.gui.bookmarks.EntryItem;
import t3.dataman.gui.bookmarks.ItemUtils;

/**
 * Renames a folder of saved queries in place, in the name column of a folder tree panel. A name
 * the panel refuses leaves the folder as it was.
 */
class FolderNameEditingSupport extends EditingSupport {
    final FolderTreePanel owner;
    private final TextCellEditor editor;

    FolderNameEditingSupport(FolderTreePanel owner, TreeViewer viewer) {
        super(viewer);
        this.owner = owner;
        // One editor, created on the viewer's tree, serves every edited cell.
        editor = new TextCellEditor(viewer.getTree());
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        // Plain queries and nodes of other classes stay read-only, so setValue can cast safely to
        // SavedQueryNode.
        return element instanceof SavedQueryNode && ((SavedQueryNode) element).isFolder();
    }

    @Override
    protected Object getValue(Object element) {
        return ((TreeNode) element).getName();
    }

    @Override
    protected void setValue(Object element, Object value) {
        // The folder's saved item comes from the node's tree entry.
        EntryItem folder = (EntryItem) ((SavedQueryNode) element).getTreeItem().getItem();
        if (owner.validateFolderName((String) value, folder)) {
            ItemUtils.rename(folder, (String) value);
            getViewer().refresh();
        }
    }
}
