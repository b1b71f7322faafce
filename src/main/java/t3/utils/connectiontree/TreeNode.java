package t3.utils.connectiontree;

import java.util.List;

import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.Color;

import utils.connman.ConnectionSession;

/**
 * A row of the connection tree: an opened connection and everything listed below it.
 */
public abstract class TreeNode {
	protected String name;
	protected TreeNode owner;

	public String getName() {
		return name;
	}

	/**
	 * @return the parent row, null for a connection row
	 */
	public TreeNode getOwner() {
		return owner;
	}

	/**
	 * @return the child rows; none unless the node lists some
	 */
	public List getChildren() {
		return List.of();
	}

	/**
	 * @return whether the row gets an expander
	 */
	public boolean isExpandable() {
		return !getChildren().isEmpty();
	}

	/**
	 * @return the style of the row's name; null draws it plain
	 */
	public Styler getStyle() {
		return null;
	}

	/**
	 * @return the row's own foreground; null keeps the default
	 */
	public Color getColor() {
		return null;
	}

	/**
	 * @return whether the row is listed without an icon
	 */
	public boolean isHidden() {
		return false;
	}

	/**
	 * @return the session of the opened connection this row belongs to, asked upward; null for a
	 *         row outside an opened connection
	 */
	public ConnectionSession getConnectionSession() {
		return getOwner() == null ? null : getOwner().getConnectionSession();
	}
}
