/*
 * Tree node for a view that holds its own ConnectionSettings, registers itself with its ViewParent
 * when constructed, and always reports itself as expandable.
 */
package t3.utils.connectiontree;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.StyledString;

import t3.utils.Strings2;
import t3.utils.connectiontree.nodes.ViewParent;
import utils.connman.ConnectionSettings;

public class ViewNode extends ReferenceNode {
	protected final ConnectionSettings connection;
	
	public ViewNode(final ConnectionSettings connection, final ViewParent parent) {
		super(connection.name, parent);
		this.connection = connection;
		// Registration happens inside the constructor, so the parent receives the node before any
		// subclass constructor has run.
		parent.register(this);
	}
	
	public ViewNode(final String name, final ViewParent parent) {
		super(name, parent);
		// Creates fresh settings in which only the name is set, so the host shown for this view
		// comes from default settings.
		this.connection = new ConnectionSettings();
		connection.name = name;
		parent.register(this);
	}

	/**
	 * @return the connection
	 */
	public ConnectionSettings getConnection() {
		return connection;
	}

	@Override
	public boolean isExpandable() {
		return true;
	}

	@Override
	public void describe(final Consumer consumer, final boolean forceMultiline) {
		final StyledString b = new StyledString();
		// Builds one StyledString from a "View on:" label with the host, followed by the node
		// details, and hands it to the consumer.
		Strings2.append(b, Strings2.styledLabel("View on:", Strings2.asText(connection.host)));
		Strings2.append(b, getDetails());
		consumer.accept(b);
	}

}
