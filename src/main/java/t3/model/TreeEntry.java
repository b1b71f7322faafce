package t3.model;

import java.util.UUID;

import t3.model.tree.TreeModelItem;

/**
 * A saved item as the resource tree places it: its id, the id of the container it sits in (null
 * at the top) and whether it is still saved. Entries of the same item are equal.
 */
public class TreeEntry implements TreeModelItem {
    private final UUID id;
    private final UUID targetId;
    private final boolean linked;
    private final TreeEntrySource item;

    public TreeEntry(UUID id, UUID targetId, boolean linked, TreeEntrySource item) {
        this.id = id;
        this.targetId = targetId;
        this.linked = linked;
        this.item = item;
    }

    @Override
    public UUID getId() {
        return id;
    }

    public UUID getTargetId() {
        return targetId;
    }

    public boolean isLinked() {
        return linked;
    }

    public boolean isFolder() {
        return item.isFolder();
    }

    public TreeEntrySource getItem() {
        return item;
    }

    @Override
    public TreeEntrySource getResource() {
        return item;
    }

    @Override
    public Object getData() {
        return item.getModel();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TreeEntry && ((TreeEntry) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
