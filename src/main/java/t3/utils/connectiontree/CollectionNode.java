package t3.utils.connectiontree;

import java.util.List;

/**
 * A collection of a database; its one child is the folder of its indexes.
 */
public class CollectionNode extends ContainerNode {
	private final Boolean timeSeries;
	private final Boolean clustered;
	private final IndexesFolderNode indexes = new IndexesFolderNode(this);

	CollectionNode(String name, DatabaseNode parentNode, Boolean timeSeries, Boolean clustered) {
		this.name = name;
		this.owner = parentNode;
		this.timeSeries = timeSeries;
		this.clustered = clustered;
	}

	@Override
	public DatabaseNode getParentNode() {
		return (DatabaseNode) owner;
	}

	public String getDatabaseName() {
		return owner.getName();
	}

	public Boolean isTimeSeries() {
		return timeSeries;
	}

	public Boolean isClustered() {
		return clustered;
	}

	/**
	 * @return whether the server owns the collection (its name starts with "system.")
	 */
	public boolean isSystemOwned() {
		return name.startsWith("system.");
	}

	public IndexesFolderNode getIndexes() {
		return indexes;
	}

	@Override
	public List getChildren() {
		return List.of(indexes);
	}
}
