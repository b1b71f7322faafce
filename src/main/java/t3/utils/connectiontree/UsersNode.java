package t3.utils.connectiontree;

/**
 * The users of a database.
 */
public class UsersNode extends TreeNode {
}
