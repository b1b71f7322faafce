/*
 * Keeps the application's query bookmarks in one lazily created instance, reading and writing the
 * bookmarks.settings file through the base manager's readSettings and writeSettings. Loading
 * rebuilds each entry with BookmarkEntry.fromMap and moves entries with no folder or an unknown
 * folder into the default folder. It also reports whether the settings should be written back.
 * Adding an entry stamps it with the current time and saves the whole list at once.
 */
package t3.utils.querybookmarks;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

import t3.dataman.gui.bookmarks.AbstractBookmarkManager;
import t3.dataman.gui.bookmarks.LoadResult;
import t3.utils.AppPaths;

public class BookmarkManager extends AbstractBookmarkManager {
    private static volatile BookmarkManager instance;

    private BookmarkManager(){
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static BookmarkManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Counts entries that were given a generated name. fromMap increments it and loadBookmarks
     * resets it to zero before each load, so numbering restarts at 1 every time.
     */
    static int blankNameCount;

    @Override
    protected LoadResult loadBookmarks() {
        // The folders are read first, so entries in a known folder keep it.
        t3.dataman.gui.bookmarks.ItemUtils.folders();
        List<Map> docs = readSettings();
        // When there are no settings, the result is an empty list that is not marked for saving.
        if (docs == null) {
            return new LoadResult(new ArrayList<BookmarkEntry>(), false);
        }
        List<BookmarkEntry> entries = new ArrayList<>();
        blankNameCount = 0;
        AtomicBoolean dirty = new AtomicBoolean(false);
        for (Map doc : docs) {
            BookmarkEntry entry = BookmarkEntry.fromMap(doc, dirty);
            UUID id = entry.getFolderId();
            // A null folder id, or one not in ItemUtils.FOLDER_IDS, is reassigned to the default folder.
            if (id == null || !t3.dataman.gui.bookmarks.ItemUtils.FOLDER_IDS.contains(id)) {
                // a folder that no longer exists marks the settings for saving
                if (id != null) {
                    dirty.set(true);
                }
                entry.setFolderId(t3.dataman.gui.bookmarks.ItemUtils.defaultFolderId());
            }
            entries.add(entry);
        }
        boolean timestampMissing = entries.stream().anyMatch(e -> e.getTimestamp() == null);
        List<BookmarkEntry> collapsed = normalizeEntries(entries);
        boolean idsCleared = collapsed.stream().anyMatch(e -> e.getId() == null);
        List<BookmarkEntry> ordered = orderEntries(collapsed);
        // The loaded list is written back if any of these hold: a name was generated, a timestamp
        // is missing, an id is null after normalising, or fromMap or the folder check set dirty.
        boolean needsSave = blankNameCount > 0 || timestampMissing || idsCleared || dirty.get();
        if (needsSave) {
            if (blankNameCount > 0) {
                Logger.warn(blankNameCount + " blank script bookmark name converted");
            }
        }
        return new LoadResult(ordered, needsSave);
    }

    @Override
    protected Path getSettingsPath() {
        return AppPaths.settingsFile("bookmarks.settings");
    }

    /**
     * Adds the entry to the default folder when it has none, and saves.
     */
    public synchronized void add(BookmarkEntry entry) {
        if (entry.getFolderId() == null) {
            entry.setFolderId(t3.dataman.gui.bookmarks.ItemUtils.defaultFolderId());
        }
        // Any earlier timestamp is overwritten, and the whole list is rewritten, not just the new
        // entry.
        entry.setTimestamp(java.time.Instant.now());
        ((List<BookmarkEntry>) getItems()).add(entry);
        saveBookmarks();
    }

    @Override
    public boolean saveBookmarks() {
        // Keys are the positions "0", "1" and so on in list order, and the LinkedHashMap keeps
        // that order in the written data. Every item must be a BookmarkEntry or the cast throws
        // ClassCastException.
        Map<String, Map> data = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            data.put(Integer.toString(i), ((BookmarkEntry) items.get(i)).toStorageMap());
        }
        return writeSettings(data);
    }
}
