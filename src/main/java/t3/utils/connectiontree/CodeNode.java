package t3.utils.connectiontree;

/**
 * Stored code of a database.
 */
public class CodeNode extends TreeNode {
}
