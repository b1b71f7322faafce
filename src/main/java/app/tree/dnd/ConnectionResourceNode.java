package app.tree.dnd;

import utils.connman.ConnectionItem;

/**
 * A saved SQL connection.
 */
public class ConnectionResourceNode extends ResourceNodeBase {

    public ConnectionResourceNode(TreeNode parent, ConnectionItem connection) {
        super(parent, connection);
    }
}
