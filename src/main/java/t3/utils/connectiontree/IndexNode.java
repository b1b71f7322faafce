package t3.utils.connectiontree;

/**
 * An index of a collection, listed in its IndexesFolderNode.
 */
public class IndexNode extends TreeNode {
	private boolean loading;

	/**
	 * Adds itself to the folder.
	 */
	public IndexNode(IndexEntry entry, IndexesFolderNode parent) {
		name = entry.getKey();
		owner = parent;
		parent.addChild(this);
	}

	/**
	 * Marks the node as the placeholder shown while the indexes load.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
