package t3.utils.connectiontree;

/**
 * A folder row of the tree.
 */
public class FolderNode extends TreeNode {
}
