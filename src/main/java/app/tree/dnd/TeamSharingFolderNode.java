package app.tree.dnd;

import java.util.List;
import java.util.UUID;

import t3.sharing.AccessLevel;
import t3.sharing.ConnectionType;
import t3.sharing.SharedFolder;
import t3.sharing.service.SharingService;
import utils.connman.ConnectionItem;

/**
 * A folder shared with a team, as a content root. It is not the user's own area; items may be
 * dropped into it unless the user may only read it. What it holds is read from the sharing
 * service by {@link #reload()}; the folder of the items of its context comes first.
 */
public class TeamSharingFolderNode extends ContentRoot {
    private final SharedFolder folder;
    private final ConnectionType context;
    private List<ConnectionItem> items = List.of();

    public TeamSharingFolderNode(SharedFolder folder, ConnectionType context) {
        // Its id follows the folder's, so the roots of one folder are equal.
        super(UUID.nameUUIDFromBytes(folder.getId().toByteArray()), folder.getName());
        this.folder = folder;
        this.context = context;
    }

    public SharedFolder getFolder() {
        return folder;
    }

    @Override
    public void reload() {
        items = SharingService.INSTANCE.getItems(folder);
    }

    /**
     * @return the items of that type the folder held when it was last read
     */
    public <T extends ConnectionItem> List<T> getItems(Class<T> type) {
        return items.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Override
    public List<FolderNode> getChildren() {
        return childrenFor(context);
    }

    @Override
    public boolean isEditable() {
        return folder.getAccessLevel() != AccessLevel.READONLY;
    }

    @Override
    public boolean isMine() {
        return false;
    }
}
