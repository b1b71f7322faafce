package t3.utils.connectiontree;

import java.util.ArrayList;
import java.util.List;

import utils.connman.ConnectionSession;

/**
 * The row of an opened connection: its databases are listed from the server when it opens.
 */
public class OpenConnectionNode extends TreeNode {
	private final ConnectionSession session;
	private final List<DatabaseNode> children = new ArrayList<>();

	public OpenConnectionNode(ConnectionSession session) {
		this.session = session;
		name = session.getSettings().name;
		for (String db : session.listDatabaseNames()) {
			children.add(new DatabaseNode(db, this, session.listCollections(db)));
		}
	}

	@Override
	public ConnectionSession getConnectionSession() {
		return session;
	}

	@Override
	public List getChildren() {
		return children;
	}
}
