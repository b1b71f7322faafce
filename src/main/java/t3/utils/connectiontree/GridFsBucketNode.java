package t3.utils.connectiontree;

/**
 * A GridFS bucket of a database.
 */
public class GridFsBucketNode extends TreeNode {
}
