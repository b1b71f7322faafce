package t3.utils.connectiontree;

/**
 * The name of an index, shown by an IndexNode.
 */
public class IndexEntry {
	private final String key;

	public IndexEntry(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
