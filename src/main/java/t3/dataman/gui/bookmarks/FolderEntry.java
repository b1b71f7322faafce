package t3.dataman.gui.bookmarks;

import java.util.UUID;

import t3.app.QueryType;

/**
 * A folder of saved queries, inside another folder (none for the default folder).
 */
public class FolderEntry extends EntryItem {
    private final UUID id;
    private UUID parentId;
    private String name;

    FolderEntry(UUID id, UUID parentId, String name) {
        super(null);
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public UUID getParentId() {
        return parentId;
    }

    @Override
    void setParentId(UUID folderId) {
        parentId = folderId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void rename(String name) {
        this.name = name;
    }

    /**
     * True for a top folder, which is in no other folder: the default folder.
     */
    public boolean isRoot() {
        return parentId == null;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public QueryType getType() {
        return null;
    }
}
