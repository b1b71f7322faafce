package app.tree.dnd;

import t3.model.TreeEntry;
import t3.model.tree.TreeModelItem;

/**
 * A node that stands for one saved item: a connection, a saved query or folder of them, or a task.
 */
public abstract class ResourceNode extends TreeNode {
    private final TreeEntry entry;

    protected ResourceNode(TreeNode parent, String name, TreeEntry entry) {
        super(parent, name);
        this.entry = entry;
    }

    /**
     * @return the item's id as UUID text
     */
    public String getIdString() {
        return entry.getId().toString();
    }

    /**
     * @return the item as an entry of the tree
     */
    public TreeEntry getTreeItem() {
        return entry;
    }

    public TreeModelItem getItem() {
        return getTreeItem();
    }

    @Override
    public boolean isFolder() {
        return entry.isFolder();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((ResourceNode) o).getIdString().equals(getIdString());
    }

    @Override
    public int hashCode() {
        return getIdString().hashCode();
    }
}
