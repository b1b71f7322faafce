package t3.utils.connectiontree;

/**
 * The history of a collection.
 */
public class CollectionHistoryNode extends TreeNode {
}
