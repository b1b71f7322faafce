/*
 * Lists the SQL connection nodes under a content root, and accepts only SQL connection nodes
 * dropped onto it.
 */
package app.tree.dnd;

import java.util.List;

import t3.sqlnosql.connection.DatabaseConnection;
import utils.connman.SqlRegistry;

/**
 * The folder of the SQL connections of a content root.
 */
public class SqlConnectionsFolderNode extends FolderNode {

    SqlConnectionsFolderNode(ContentRoot root) {
        super(root, "SQL Connections");
    }

    @Override
    public boolean accepts(TreeNode node) {
        return node instanceof SqlConnectionNode;
    }

    @Override
    public List<SqlConnectionNode> getChildren() {
        SqlRegistry registry = SqlRegistry.getInstance();
        ContentRoot root = findContentRoot();
        // A team-shared root gives the connections it held when it was last read from the sharing
        // service, and any other root is looked up in the SQL registry; ordered then sorts them by
        // their saved sibling positions.
        return ordered((root instanceof TeamSharingFolderNode ? ((TeamSharingFolderNode) root).getItems(DatabaseConnection.class)
                : registry.getChildren(registry.find(root), false)).stream()
                .map(c -> new SqlConnectionNode(this, c)));
    }
}
