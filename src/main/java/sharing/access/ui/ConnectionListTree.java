package sharing.access.ui;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

import t3.sharing.ConnectionType;
import app.tree.dnd.ResourceNodeBase;
import t3.sqlnosql.connection.DatabaseConnection;
import utils.connman.ConnectionItem;
import utils.connman.ConnectionMeta;
import t3.utils.swt.ContentBinder;
import t3.utils.swt.LabelProvider;

public class ConnectionListTree extends AbstractCopyTree {
    /**
     * Detects the connection type from the passed {@code connections} list.
     * @param parent Parent of the tree.
     * @param connections The list of connections whose contents are to be displayed in the tree
     */
    public ConnectionListTree(Composite parent, List connections) {
        super(parent, detectConnectionType(connections), new TreeContentProvider(connections));
    }

    /**
     * All-ConnectionMeta lists count as MongoDB, all-DatabaseConnection lists as SQL, and mixed lists
     * as UNKNOWN. An empty list passes the first test, giving MONGODB_CONNECTION.
     */
    private static ConnectionType detectConnectionType(List connections) {
        if (connections.stream().allMatch(ConnectionMeta.class::isInstance)) {
            return ConnectionType.MONGODB_CONNECTION;
        }

        if (connections.stream().allMatch(DatabaseConnection.class::isInstance)) {
            return ConnectionType.SQL_CONNECTION;
        }

        return ConnectionType.UNKNOWN;
    }

    /**
     * Scans every stored option and matches nodes by their resolved connection. The join blocks
     * until each node's connection future completes. Unmatched items get DO_NOT_COPY.
     */
    public CredentialCopyMode getCopyOption(ConnectionItem item) {
        for (Map.Entry e : (Set<Map.Entry>) copyOptions.entrySet()) {
            Object node = e.getKey();
            if (node instanceof ResourceNodeBase && Objects.equals(((ResourceNodeBase) node).getConnectionFuture().join(), item)) {
                return (CredentialCopyMode) e.getValue();
            }
        }
        return CredentialCopyMode.DO_NOT_COPY;
    }

    @Override
    protected LabelProvider createLabelProvider() {
        return new CheckableStyledLabelProvider(this);
    }

    @Override
    protected ContentBinder createContentBinder(TreeViewer viewer) {
        return new TreeBinder(this, viewer);
    }
}
