package t3.utils.connectiontree;

/**
 * The name of an index, shown by a ConnectionNode.
 */
public class ConnectionEntry {
	private final String key;

	public ConnectionEntry(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
