package app.tree.dnd;

import java.util.List;

import t3.dataman.gui.bookmarks.ItemUtils;

/**
 * The folder of the saved queries of a content root: the folders and queries kept in the root's
 * folder of saved queries.
 */
public class QueriesFolderNode extends FolderNode {

    QueriesFolderNode(ContentRoot root) {
        super(root, "Saved Queries");
    }

    @Override
    public boolean accepts(TreeNode node) {
        return node instanceof SavedQueryNode;
    }

    @Override
    public List<SavedQueryNode> getChildren() {
        return ordered(ItemUtils.childIndex.lookupChildren(findContentRoot().getId()).stream()
                .map(i -> new SavedQueryNode(this, i)));
    }
}
