/*
 * Lists the MongoDB connections of a content root as tree nodes, and accepts only MongoDB
 * connection nodes as drops.
 */
package app.tree.dnd;

import java.util.List;

import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

/**
 * The folder of the MongoDB connections of a content root.
 */
public class MongoConnectionsFolderNode extends FolderNode {

    MongoConnectionsFolderNode(ContentRoot root) {
        super(root, "MongoDB Connections");
    }

    @Override
    public boolean accepts(TreeNode node) {
        return node instanceof MongoConnectionNode;
    }

    @Override
    public List<MongoConnectionNode> getChildren() {
        ConnectionRegistry registry = ConnectionRegistry.getInstance();
        ContentRoot root = findContentRoot();
        // New nodes are built on every call, with this folder as parent. A team sharing root
        // supplies its own items; any other root supplies the registry entries of the folder found
        // for that root.
        return ordered((root instanceof TeamSharingFolderNode ? ((TeamSharingFolderNode) root).getItems(ConnectionMeta.class)
                : registry.getChildren(registry.find(root), false)).stream()
                .map(c -> new MongoConnectionNode(this, c)));
    }
}
