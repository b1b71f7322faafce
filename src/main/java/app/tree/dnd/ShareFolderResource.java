package app.tree.dnd;

import java.util.List;

import utils.connman.SqlRegistry;

/**
 * The folder of the SQL connections of a content root.
 */
public class ShareFolderResource extends FolderNode {

    ShareFolderResource(ContentRoot root) {
        super(root, "SQL Connections");
    }

    @Override
    public boolean accepts(TreeNode node) {
        return node instanceof ConnectionResourceNode;
    }

    @Override
    public List<ConnectionResourceNode> getChildren() {
        SqlRegistry registry = SqlRegistry.getInstance();
        return ordered(registry.getChildren(registry.find(findContentRoot()), false).stream()
                .map(c -> new ConnectionResourceNode(this, c)));
    }
}
