package t3.dataman.gui.bookmarks;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import t3.model.TreeEntry;
import t3.model.TreeEntrySource;
import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;
import t3.utils.querybookmarks.BookmarkManager;
import utils.connman.ConnectionItem;

/**
 * The categories of saved items, and the folders they are kept in: the default folder and the
 * folders of bookmark-folders.settings (id text to the folder's name and parent folder id).
 */
public enum ItemUtils {
    QUERIES;

    private static final UUID DEFAULT_FOLDER = new UUID(0L, 1L);

    /**
     * The ids of the known folders; the default folder is always one of them.
     */
    public static final Set<UUID> FOLDER_IDS = ConcurrentHashMap.newKeySet();

    /**
     * Looks up what a folder holds.
     */
    public static final ChildIndex childIndex = new ChildIndex();

    private static final Map<UUID, FolderEntry> FOLDERS = new LinkedHashMap<>();
    private static Path foldersFrom;

    static {
        FOLDER_IDS.add(DEFAULT_FOLDER);
    }

    public static UUID defaultFolderId() {
        return DEFAULT_FOLDER;
    }

    public static boolean isDefaultFolder(UUID id) {
        return DEFAULT_FOLDER.equals(id);
    }

    /**
     * The folders, read again whenever the settings folder is another one (t3.home); their ids
     * are then the known folders (FOLDER_IDS).
     */
    public static synchronized Map<UUID, FolderEntry> folders() {
        Path path = SettingsPaths.resolve("bookmark-folders.settings");
        if (!path.equals(foldersFrom)) {
            FOLDERS.clear();
            FOLDERS.put(DEFAULT_FOLDER, new FolderEntry(DEFAULT_FOLDER, null, "Saved Queries"));
            Map<String, Map<String, String>> stored = SettingsStore.instance().load(path);
            if (stored != null) {
                stored.forEach((id, f) -> FOLDERS.put(UUID.fromString(id),
                        new FolderEntry(UUID.fromString(id), UUID.fromString(f.get("parentId")), f.get("name"))));
            }
            FOLDER_IDS.clear();
            FOLDER_IDS.addAll(FOLDERS.keySet());
            foldersFrom = path;
        }
        return FOLDERS;
    }

    private static List<BookmarkItem> bookmarks() {
        folders();
        return (List<BookmarkItem>) BookmarkManager.getInstance().getItems();
    }

    private static EntryItem find(UUID id) {
        EntryItem folder = folders().get(id);
        return folder != null ? folder
                : bookmarks().stream().filter(b -> id.equals(b.getId())).findFirst().map(EntryItem::new).orElse(null);
    }

    /**
     * @return the saved query or folder with that id, null when there is none
     */
    public static TreeEntrySource toItem(UUID id) {
        return find(id);
    }

    /**
     * @return the entry of the saved query or folder with that id, null when there is none
     */
    public static TreeEntry toDisplayItem(UUID id) {
        EntryItem item = find(id);
        return item == null ? null : item.toEntry();
    }

    /**
     * @return the entry of a drop's result (the id of an item a dropped one became), null when
     *         it is none
     */
    public static TreeEntry toEntryOrNull(Object result) {
        return result instanceof UUID ? toDisplayItem((UUID) result) : null;
    }

    /**
     * @return the folder or saved query of that name directly in the folder, null when there is none
     */
    public static EntryItem findChildByName(String name, UUID parentId) {
        return childIndex.lookupChildren(parentId).stream().filter(i -> name.equals(i.getName())).findFirst().orElse(null);
    }

    /**
     * @return the folder of the connection's saved queries: the folder with the connection's id, null
     *         when there is none
     */
    public static FolderEntry folderFor(ConnectionItem connection) {
        return folders().get(connection.getId());
    }

    /**
     * Renames the folder or saved query and writes the saved queries.
     */
    public static boolean rename(EntryItem item, String name) {
        item.rename(name);
        return save();
    }

    public static Collection<EntryItem> expandFolder(FolderEntry folder) {
        return childIndex.lookupChildren(folder.getId());
    }

    /**
     * Moves each item into its folder, or copies it there (a folder with all it holds), and writes
     * the saved queries; ok is cleared when they cannot be written.
     *
     * @param toId         the folder of every item; when null, the folder mapped to each item
     * @param sharedFolder the team-shared folder the items go to, null for the user's own; what
     *                     is shared there is kept by the sharing service
     * @param onPair       gets each item's id with the id of the item it became
     * @param replacing    dragged id to the id of the item it replaces; refreshItems drops those
     */
    public static void moveTree(Map<EntryItem, UUID> items, UUID toId, Object sharedFolder, BiConsumer<UUID, UUID> onPair,
            Map<UUID, UUID> replacing, boolean copy, AtomicBoolean ok) {
        items.forEach((item, folder) -> {
            UUID target = toId != null ? toId : folder;
            EntryItem placed = copy ? copyInto(item, target) : item;
            if (!copy) {
                item.setParentId(target);
            }
            onPair.accept(item.getId(), placed.getId());
        });
        if (!save()) {
            ok.set(false);
        }
    }

    private static EntryItem copyInto(EntryItem item, UUID folderId) {
        if (item.isFolder()) {
            // What the folder holds is looked up before the copy exists, so a copy into the folder
            // itself is not copied again.
            List<EntryItem> children = childIndex.lookupChildren(item.getId());
            FolderEntry copy = new FolderEntry(UUID.randomUUID(), folderId, item.getName());
            folders().put(copy.getId(), copy);
            FOLDER_IDS.add(copy.getId());
            children.forEach(c -> copyInto(c, copy.getId()));
            return copy;
        }
        BookmarkItem copy = (BookmarkItem) item.bookmark.duplicate();
        copy.setFolderId(folderId);
        bookmarks().add(copy);
        return new EntryItem(copy);
    }

    /**
     * Drops the entries' items, which a drop replaced or emptied, and writes the saved queries.
     */
    public static void refreshItems(List<TreeEntry> entries) {
        entries.forEach(e -> {
            folders().remove(e.getId());
            FOLDER_IDS.remove(e.getId());
            bookmarks().removeIf(b -> e.getId().equals(b.getId()));
        });
        save();
    }

    private static boolean save() {
        Map<String, Map<String, String>> stored = new LinkedHashMap<>();
        folders().values().stream().filter(f -> f.getParentId() != null).forEach(f -> {
            Map<String, String> folder = new HashMap<>();
            folder.put("name", f.getName());
            folder.put("parentId", f.getParentId().toString());
            stored.put(f.getIdString(), folder);
        });
        return SettingsStore.instance().save(foldersFrom, stored) & BookmarkManager.getInstance().saveBookmarks();
    }

    /**
     * Looks up what a folder holds.
     */
    public static final class ChildIndex {
        /**
         * @return the folders, then the saved queries, directly in the folder
         */
        public List<EntryItem> lookupChildren(UUID folderId) {
            List<EntryItem> children = new ArrayList<>();
            folders().values().stream().filter(f -> folderId.equals(f.getParentId())).forEach(children::add);
            bookmarks().stream().filter(b -> folderId.equals(b.getFolderId())).map(EntryItem::new).forEach(children::add);
            return children;
        }
    }
}
