package t3.dataman.gui.bookmarks;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import t3.utils.SettingsStore;

/**
 * Keeps the saved items of one settings file. load reads them, stamps the ones without a time, gives
 * new ids to the ones without an id and writes the file back when the subclass repaired anything.
 */
public abstract class AbstractBookmarkManager {
    protected List<? extends BookmarkItem> items = new ArrayList<>();
    private boolean loaded;

    protected abstract LoadResult loadBookmarks();

    protected abstract Path getSettingsPath();

    public abstract boolean saveBookmarks();

    public synchronized void load() {
        LoadResult result = loadBookmarks();
        items = result.items;
        loaded = true;
        items.stream().filter(i -> i.getTimestamp() == null).forEach(i -> i.setTimestamp(Instant.now()));
        items.stream().filter(i -> i.getId() == null).forEach(i -> i.setId(UUID.randomUUID()));
        if (result.needsSave) {
            saveBookmarks();
        }
    }

    /**
     * Loads the items on first use.
     */
    public synchronized List<? extends BookmarkItem> getItems() {
        if (!loaded) {
            load();
        }
        return items;
    }

    /**
     * The maps stored under "0", "1", ... in numeric order, or null when nothing was read.
     */
    protected List<Map> readSettings() {
        Map stored = SettingsStore.instance().load(getSettingsPath());
        if (stored == null) {
            return null;
        }
        List<String> keys = new ArrayList<>(stored.keySet());
        keys.sort(Comparator.comparingInt(Integer::parseInt));
        List<Map> result = new ArrayList<>();
        keys.forEach(k -> result.add((Map) stored.get(k)));
        return result;
    }

    protected boolean writeSettings(Map data) {
        return SettingsStore.instance().save(getSettingsPath(), data);
    }

    /**
     * Drops items equal to an earlier one, and clears the id of an item that repeats an earlier
     * item's id, so that it is given a new one.
     */
    protected <T extends BookmarkItem> List<T> normalizeEntries(List<T> entries) {
        List<T> result = new ArrayList<>();
        Set<UUID> ids = new HashSet<>();
        for (T entry : entries) {
            if (result.contains(entry)) {
                continue;
            }
            if (entry.getId() != null && !ids.add(entry.getId())) {
                entry.setId(null);
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * Oldest first; items without a time stamp keep their place after the others.
     */
    protected <T extends BookmarkItem> List<T> orderEntries(List<T> entries) {
        List<T> result = new ArrayList<>(entries);
        result.sort(Comparator.comparing(BookmarkItem::getTimestamp, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }
}
