package app.tree.dnd;

import java.util.List;

import utils.connman.ConnectionRegistry;

/**
 * The folder of the MongoDB connections of a content root.
 */
public class ConnectionFolderResource extends FolderNode {

    ConnectionFolderResource(ContentRoot root) {
        super(root, "MongoDB Connections");
    }

    @Override
    public boolean accepts(TreeNode node) {
        return node instanceof MyResourcesNode;
    }

    @Override
    public List<MyResourcesNode> getChildren() {
        ConnectionRegistry registry = ConnectionRegistry.getInstance();
        return ordered(registry.getChildren(registry.find(findContentRoot()), false).stream()
                .map(c -> new MyResourcesNode(this, c)));
    }
}
