package t3.dataman.gui.bookmarks;

import java.util.UUID;

import t3.app.QueryType;
import t3.model.TreeEntry;
import t3.model.TreeEntrySource;

/**
 * A saved query as the resource tree moves it: the bookmark itself, in its folder.
 */
public class EntryItem implements TreeEntrySource {
    final BookmarkItem bookmark;

    EntryItem(BookmarkItem bookmark) {
        this.bookmark = bookmark;
    }

    public UUID getId() {
        return bookmark.getId();
    }

    public String getIdString() {
        return getId().toString();
    }

    /**
     * @return the folder it is kept in
     */
    public UUID getParentId() {
        return bookmark.getFolderId();
    }

    void setParentId(UUID folderId) {
        bookmark.setFolderId(folderId);
    }

    public String getName() {
        return bookmark.getName();
    }

    /**
     * @return the saved query, null for a folder
     */
    public BookmarkItem getQuery() {
        return bookmark;
    }

    public void rename(String name) {
        bookmark.setName(name);
    }

    /**
     * True while the item is among the saved queries.
     */
    public boolean isLinked() {
        return ItemUtils.toItem(getId()) != null;
    }

    @Override
    public TreeEntry toEntry() {
        return new TreeEntry(getId(), getParentId(), isLinked(), this);
    }

    @Override
    public QueryType getType() {
        return bookmark.getType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntryItem && ((EntryItem) o).getId().equals(getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
