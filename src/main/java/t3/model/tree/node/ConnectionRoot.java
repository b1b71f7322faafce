package t3.model.tree.node;

import java.util.UUID;

import app.tree.dnd.ContentRoot;
import utils.connman.ConnectionItem;

/**
 * A content root that stands for one connection; its saved queries are kept in the folder
 * ItemUtils.folderFor gives for the connection.
 */
public abstract class ConnectionRoot extends ContentRoot {

    protected ConnectionRoot(UUID id, String name) {
        super(id, name);
    }

    public abstract ConnectionItem getConnection();
}
