/*
 * Tree node for one saved MongoDB connection item; all of its behaviour comes from
 * ResourceNodeBase.
 */
package app.tree.dnd;

import utils.connman.ConnectionItem;

/**
 * A saved MongoDB connection.
 */
public class MongoConnectionNode extends ResourceNodeBase {

    public MongoConnectionNode(TreeNode parent, ConnectionItem connection) {
        super(parent, connection);
    }
}
