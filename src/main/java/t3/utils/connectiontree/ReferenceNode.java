package t3.utils.connectiontree;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.StyledString;

import t3.utils.connectiontree.nodes.ViewParent;

/**
 * A row that refers to something else by name, listed under a ViewParent. It does not register
 * itself; its subclass does once its own fields are set.
 */
public abstract class ReferenceNode extends TreeNode {
	protected ReferenceNode(String name, ViewParent parent) {
		this.name = name;
		this.owner = parent;
	}

	/**
	 * @return the text that follows the node's own description; empty unless a node has more
	 */
	public StyledString getDetails() {
		return new StyledString();
	}

	/**
	 * Hands the consumer one StyledString that describes the node.
	 */
	public abstract void describe(Consumer consumer, boolean forceMultiline);
}
