package t3.utils.connectiontree;

import java.util.ArrayList;
import java.util.List;

import utils.connman.ConnectionSession;

/**
 * Folder under a collection that lists its index names as IndexNode children.
 */
public class IndexesFolderNode extends ContainerNode {
	private final List children = new ArrayList();
	private final CollectionNode parentNode;

	public IndexesFolderNode(CollectionNode parentNode) {
		this.parentNode = parentNode;
	}

	@Override
	public TreeNode getOwner() {
		return parentNode;
	}

	@Override
	public String getName() {
		String name = "Indexes";
		// With 3 children the label is "Indexes (3)". With none, a time-series or
		// "system.buckets." collection shows "Indexes (0)" and any other shows "Indexes (...)".
		name = (Boolean.TRUE.equals(parentNode.isTimeSeries()) || parentNode.getName().startsWith("system.buckets.")) && getChildCount() == 0
				? name + " (0)"
				: getChildCount() > 0
					? name + " (" + getChildCount() + ")"
					: name + " (...)";
		return name;
	}

	@Override
	public DatabaseNode getParentNode() {
		return parentNode.getParentNode();
	}
	
	public void load() {
		// Clearing first keeps a reload from duplicating entries. With no session or a null list,
		// the folder stays empty.
		clear();
		final ConnectionSession session = getConnectionSession();
		if (session == null) {
			return;
		}
		final List list = session.listIndexNames(parentNode.getDatabaseName(), parentNode.getName(), isSystemOwned());
		if (list == null) {
			return;
		}
		for (final Object o : list) {
			final String key = (String)o;
			new IndexNode(new IndexEntry(key), this);
		}
	}
	
	public boolean isSystemOwned() {
		return parentNode.isSystemOwned();
	}

	/**
	 * @return the parent collection node
	 */
	public CollectionNode getCollectionNode() {
		return parentNode;
	}

	/**
	 * @return the children
	 */
	public List getChildren() {
		// Returns the backing list itself, so changes made through it affect this node.
		return children;
	}
	
	/**
	 * Adds the given child node.
	 * @param child the child node to add
	 */
	public synchronized void addChild(IndexNode child) {
		children.add(child);
	}
	
	/**
	 * Adds a "Loading..." placeholder child node.
	 */
	public synchronized void addLoadingPlaceholder() {
		final IndexNode tempNode = new IndexNode(new IndexEntry("Loading..."), this);
		tempNode.setLoading(true);
	}
	
	/**
	 * Removes the given child node.
	 * @param child the child node to remove
	 */
	public synchronized void removeChild(IndexNode child) {
		children.remove(child);
	}
	
	/**
	 * @return the number of children
	 */
	public synchronized int getChildCount() {
		return children.size();
	}
	
	/**
	 * Clears the children of this node.
	 */
	public synchronized void clear() {
		children.clear();
	}
}
