package t3.model.tree.node;

import java.util.UUID;

import app.tree.dnd.MyResourcesRoot;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.sharing.ConnectionType;

/**
 * The user's own content root: the saved connections, the saved queries of the default folder
 * and the tasks of the settings folder.
 */
public class DefaultRoot extends MyResourcesRoot {
    /** Also the id of the default folder of saved queries, which holds this root's queries. */
    public static final UUID ID = ItemUtils.defaultFolderId();

    public DefaultRoot() {
        super(ConnectionType.MONGODB_CONNECTION);
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
