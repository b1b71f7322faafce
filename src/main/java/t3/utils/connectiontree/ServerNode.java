package t3.utils.connectiontree;

import com.mongodb.connection.ServerDescription;

/**
 * A server of a replica set.
 */
public class ServerNode extends TreeNode {
	protected Server server;

	public Server getServer() {
		return server;
	}

	/**
	 * A server and what the driver knows of it.
	 */
	public record Server(ServerDescription info) {
		public ServerDescription getInfo() {
			return info;
		}
	}
}
