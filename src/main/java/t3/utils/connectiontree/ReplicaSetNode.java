package t3.utils.connectiontree;

/**
 * A replica set of an opened connection.
 */
public class ReplicaSetNode extends TreeNode {
}
