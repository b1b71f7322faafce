package app.tree.dnd;

import utils.connman.ConnectionItem;

/**
 * A saved MongoDB connection.
 */
public class MyResourcesNode extends ResourceNodeBase {

    public MyResourcesNode(TreeNode parent, ConnectionItem connection) {
        super(parent, connection);
    }
}
