package app.tree.dnd;

import java.util.List;

import t3.dataman.gui.bookmarks.EntryItem;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.model.tree.TreeModelItem;

/**
 * A saved query, or a folder of saved queries.
 */
public class SavedQueryNode extends ResourceNode {

    public SavedQueryNode(TreeNode parent, EntryItem item) {
        super(parent, item.getName(), item.toEntry());
    }

    public TreeModelItem getItem() {
        return getTreeItem();
    }

    @Override
    public List<SavedQueryNode> getChildren() {
        return isFolder() ? ordered(ItemUtils.childIndex.lookupChildren(getTreeItem().getId()).stream()
                .map(i -> new SavedQueryNode(this, i))) : List.of();
    }
}
