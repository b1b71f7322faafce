package t3.utils.connectiontree;

import t3.utils.users.roles.RoleType;

/**
 * A user or role of a database.
 */
public class RoleNode extends TreeNode {
	protected User user;

	public User getUser() {
		return user;
	}

	/**
	 * The entry the row shows and its kind.
	 */
	public record User(String name, RoleType type) {
		public RoleType getType() {
			return type;
		}
	}
}
