package app.tree.dnd;

import utils.connman.ConnectionItem;

/**
 * A node of a saved connection.
 */
public abstract class ResourceNodeBase extends ResourceNode {

    protected ResourceNodeBase(TreeNode parent, ConnectionItem connection) {
        super(parent, connection.getName(), connection.toEntry());
    }
}
