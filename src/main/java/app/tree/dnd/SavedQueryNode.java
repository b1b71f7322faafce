package app.tree.dnd;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import t3.dataman.gui.bookmarks.BookmarkItem;
import t3.dataman.gui.bookmarks.EntryItem;
import t3.dataman.gui.bookmarks.ItemUtils;

/**
 * A saved query, or a folder of saved queries.
 */
public class SavedQueryNode extends ResourceNode {

    public SavedQueryNode(TreeNode parent, EntryItem item) {
        super(parent, item.getName(), item.toEntry());
    }

    /**
     * @return the saved query, null for a folder
     */
    public BookmarkItem getQuery() {
        return ((EntryItem) getTreeItem().getItem()).getQuery();
    }

    /**
     * @return the saved query, loaded: the saved queries are kept in memory, so it is done at once
     */
    public CompletableFuture<BookmarkItem> loadItem() {
        return CompletableFuture.completedFuture(getQuery());
    }

    @Override
    public List<SavedQueryNode> getChildren() {
        return isFolder() ? ordered(ItemUtils.childIndex.lookupChildren(getTreeItem().getId()).stream()
                .map(i -> new SavedQueryNode(this, i))) : List.of();
    }
}
