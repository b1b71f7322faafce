package app.tree.dnd;

import java.util.concurrent.CompletableFuture;

import utils.connman.ConnectionItem;

/**
 * A node of a saved connection.
 */
public abstract class ResourceNodeBase extends ResourceNode {
    private final ConnectionItem connection;

    protected ResourceNodeBase(TreeNode parent, ConnectionItem connection) {
        super(parent, connection.getName(), connection.toEntry());
        this.connection = connection;
    }

    /**
     * @return the connection, which the node holds from the start
     */
    public CompletableFuture<ConnectionItem> getConnectionFuture() {
        return CompletableFuture.completedFuture(connection);
    }
}
