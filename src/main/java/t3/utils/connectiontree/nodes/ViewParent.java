package t3.utils.connectiontree.nodes;

import t3.utils.connectiontree.TreeNode;
import t3.utils.connectiontree.ViewNode;

/**
 * A row that lists views: each ViewNode registers itself with it once built.
 */
public abstract class ViewParent extends TreeNode {
	public abstract void register(ViewNode view);
}
