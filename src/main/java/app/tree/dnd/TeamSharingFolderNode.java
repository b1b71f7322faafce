package app.tree.dnd;

import java.util.UUID;

/**
 * A folder shared with a team, as a content root. It is not the user's own area; whether items
 * may be dropped into it follows the user's access to the folder. What it holds comes from the
 * sharing service.
 */
public class TeamSharingFolderNode extends ContentRoot {
    private final Object folder;
    private final boolean editable;

    public TeamSharingFolderNode(Object folder, boolean editable) {
        super(UUID.randomUUID(), String.valueOf(folder));
        this.folder = folder;
        this.editable = editable;
    }

    public Object getFolder() {
        return folder;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public boolean isMine() {
        return false;
    }
}
