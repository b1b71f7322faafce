/*
 * A tree node for one saved SQL connection; ResourceNodeBase supplies everything it does.
 */
package app.tree.dnd;

import utils.connman.ConnectionItem;

/**
 * A saved SQL connection.
 */
public class SqlConnectionNode extends ResourceNodeBase {

    public SqlConnectionNode(TreeNode parent, ConnectionItem connection) {
        super(parent, connection);
    }
}
