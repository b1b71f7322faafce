package utils.connman;

import java.util.Map;
import java.util.UUID;

import t3.model.TreeEntry;
import t3.model.TreeEntrySource;
import t3.model.tree.node.DefaultRoot;

/**
 * A saved connection, MongoDB or SQL, as a connection registry keeps it. Saved connections sit
 * in the user's own content root.
 */
public abstract class ConnectionItem implements TreeEntrySource {
	private final UUID id;
	/** Set by the registry while it holds the connection. */
	boolean linked;

	protected ConnectionItem(UUID id) {
		this.id = id;
	}

	public UUID getId() {
		return id;
	}

	public String getIdString() {
		return id.toString();
	}

	public abstract String getName();

	public abstract void rename(String name);

	/**
	 * True while the connection is saved in its registry.
	 */
	public boolean isLinked() {
		return linked;
	}

	@Override
	public TreeEntry toEntry() {
		return new TreeEntry(id, DefaultRoot.ID, linked, this);
	}

	/**
	 * @return the stored form: plain values only, so the settings file names no program class
	 */
	public abstract Map<String, Object> toMap();
}
