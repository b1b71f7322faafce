package t3.utils.connectiontree;

/**
 * A namespace of a database with the kind of thing it holds.
 */
public class NamespaceNode extends TreeNode {
	protected boolean code;
	protected boolean users;
	protected boolean roles;
	protected boolean index;
	protected boolean session;
	protected Boolean timeSeries;

	public boolean isCode() {
		return code;
	}

	public boolean isUsers() {
		return users;
	}

	public boolean isRoles() {
		return roles;
	}

	public boolean isIndex() {
		return index;
	}

	public boolean isSession() {
		return session;
	}

	public Boolean isTimeSeries() {
		return timeSeries;
	}
}
