/*
 * Abstract tree node that must report the database node above it.
 */
package t3.utils.connectiontree;

public abstract class ContainerNode extends TreeNode {
	public abstract DatabaseNode getParentNode();
}
