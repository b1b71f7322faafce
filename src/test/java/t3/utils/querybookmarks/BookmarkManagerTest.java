/*
 * Tests the bookmark store in two parts. Loading repairs stored entries and writes the repaired
 * data back, and BookmarkEntry can be built from a JSON query description and copied. stored
 * builds one bookmark in the map form kept in the settings file, with an optional timestamp. The
 * file is written under the temporary t3.home before BookmarkManager.getInstance().load() reads
 * it, so the singleton sees only this test's data.
 */
package t3.utils.querybookmarks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.dataman.gui.bookmarks.ItemUtils;
import t3.utils.AppPaths;
import t3.utils.SettingsStore;

class BookmarkManagerTest {

    private static Map stored(String id, String folder, String name, Long timestamp) {
        Map map = new LinkedHashMap();
        map.put("id", id);
        map.put("folderId", folder);
        map.put("name", name);
        map.put("query", "{\"a\": 1}");
        map.put("limit", "5");
        if (timestamp != null) {
            map.put("timestamp", timestamp);
        }
        return map;
    }

    @Test
    void loadRepairsAndRewritesTheSettings(@TempDir Path home) {
        System.setProperty("t3.home", home.toString());
        String keptId = UUID.randomUUID().toString();
        Map data = new LinkedHashMap();
        data.put("0", stored(keptId, "", "Kept", 2L));
        // This entry has an empty id, a folder id no folder has and a blank name, so load must
        // repair all three.
        data.put("1", stored("", UUID.randomUUID().toString(), " ", 1L));
        Path file = AppPaths.settingsFile("bookmarks.settings");
        SettingsStore.instance().save(file, data);

        BookmarkManager manager = BookmarkManager.getInstance();
        manager.load();
        List<BookmarkEntry> items = (List<BookmarkEntry>) manager.getItems();
        // The repaired entry with timestamp 1 comes first and the kept entry with timestamp 2
        // second.
        assertEquals(2, items.size());
        BookmarkEntry blank = items.get(0);
        // The blank name is replaced by a generated default name ending in a counter, and the
        // unknown folder by the default folder.
        assertEquals("Acme Blank Bookmark Entry 1", blank.getName());
        assertEquals(ItemUtils.defaultFolderId(), blank.getFolderId());
        assertNotNull(blank.getId());
        BookmarkEntry kept = items.get(1);
        assertEquals(UUID.fromString(keptId), kept.getId());
        // The limit stored as the string "5" is read as the number 5.
        assertEquals(5, kept.getLimit());

        // The file is rewritten with the newly generated id, while the default folder is stored as
        // the empty string rather than its id.
        Map rewritten = SettingsStore.instance().load(file);
        assertEquals(blank.getId().toString(), ((Map) rewritten.get("0")).get("id"));
        assertEquals("", ((Map) rewritten.get("0")).get("folderId"));
        assertEquals(2L, ((Map) rewritten.get("1")).get("timestamp"));

        // A second load from the rewritten file gives equal entries, so repaired data stays
        // stable.
        manager.load();
        assertEquals(items, manager.getItems());
    }

    @Test
    void entryFromQueryAndCopies() {
        // The constructor parses the JSON text, and the negative limit is stored as 0.
        BookmarkEntry entry = new BookmarkEntry("{\"query\": \"{x: 1}\", \"sort\": \"{x: -1}\", \"skip\": 3, \"limit\": -2, \"allowDiskUse\": true}");
        assertEquals("{x: 1}", entry.getQuery());
        assertEquals(3, entry.getSkip());
        assertEquals(0, entry.getLimit());
        assertTrue(entry.isAllowDiskUse());
        entry.setSource("tab");
        BookmarkEntry copy = entry.copy();
        // copy gets a new id and no source yet is still equivalent to the original; duplicate also
        // gets a new id.
        assertNotEquals(entry.getId(), copy.getId());
        assertNull(copy.getSource());
        assertTrue(copy.isEquivalentTo(entry));
        assertNotEquals(entry.getId(), ((BookmarkEntry) entry.duplicate()).getId());
        // The display text pretty-prints the sort JSON with four-space indentation.
        assertTrue(entry.describeForDisplay().contains("Sort: {\n    \"x\": -1\n}"), entry.describeForDisplay());
    }
}
