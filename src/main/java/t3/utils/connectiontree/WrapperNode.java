package t3.utils.connectiontree;

/**
 * A row that stands for another element and shows its icon.
 */
public class WrapperNode extends TreeNode {
	protected Object node;

	/**
	 * @return the wrapped element, never this node
	 */
	public Object getNode() {
		return node;
	}
}
