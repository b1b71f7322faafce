package utils.connman;

import java.util.Map;
import java.util.UUID;

import t3.model.TreeEntry;
import t3.model.TreeEntrySource;
import t3.model.tree.node.DefaultRoot;
import t3.sharing.CopyTarget;

/**
 * A saved connection, MongoDB or SQL, as a connection registry keeps it. Saved connections sit
 * in the user's own content root.
 */
public abstract class ConnectionItem implements TreeEntrySource, CopyTarget {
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

	public abstract String getUsername();

	public abstract void setUsername(String username);

	public abstract String getHost();

	public abstract void setHost(String host);

	public abstract boolean hasPassword();

	public abstract void clearPassword();

	public void clearCredentials() {
		setUsername(null);
		clearPassword();
	}

	/**
	 * True when the connection holds a username, the credential a copy option can keep.
	 */
	public boolean isCopyable() {
		return getUsername() != null;
	}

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
