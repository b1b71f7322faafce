package t3.utils.connectiontree;

import java.util.List;

import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;
import utils.connman.ConnectionSettings;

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

	/**
	 * @return whether the collection's connection is read-only
	 */
	public boolean isReadOnly() {
		return getConnectionSession().getSettings().isReadOnly();
	}

	/**
	 * @return the saved connection the collection was opened from; null when it is not saved
	 */
	public ConnectionMeta getConnection() {
		ConnectionSettings settings = getConnectionSession().getSettings();
		return ConnectionRegistry.getInstance().getConnections().stream().filter(m -> m.getSettings() == settings).findFirst().orElse(null);
	}

	public IndexesFolderNode getIndexes() {
		return indexes;
	}

	@Override
	public List getChildren() {
		return List.of(indexes);
	}
}
