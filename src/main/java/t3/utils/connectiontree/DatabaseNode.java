package t3.utils.connectiontree;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.connectiontree.nodes.ViewParent;
import utils.connman.ConnectionSettings;

/**
 * A database of an opened connection, with its collections and views.
 */
public class DatabaseNode extends ViewParent {
	private final List<TreeNode> children = new ArrayList<>();

	DatabaseNode(String name, OpenConnectionNode owner, List<Document> collections) {
		this.name = name;
		this.owner = owner;
		collections.forEach(this::add);
	}

	/**
	 * Adds a collection as the server's listCollections describes it: a view becomes a ViewNode
	 * on the connection's host, any other a collection with its time-series and clustered flags.
	 */
	void add(Document info) {
		String type = info.getString("type");
		if ("view".equals(type)) {
			ConnectionSettings view = new ConnectionSettings();
			view.name = info.getString("name");
			view.host = getConnectionSession().getSettings().host;
			new ViewNode(view, this);
		} else {
			boolean clustered = info.get("options", new Document()).containsKey("clusteredIndex");
			children.add(new CollectionNode(info.getString("name"), this, "timeseries".equals(type), clustered));
		}
	}

	@Override
	public void register(ViewNode view) {
		children.add(view);
	}

	@Override
	public List getChildren() {
		return children;
	}
}
