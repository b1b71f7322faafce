package t3.dataman.gui.bookmarks;

import java.util.List;

/**
 * The items read from the settings, and whether they were repaired and must be written back.
 */
public class LoadResult {
    final List<? extends BookmarkItem> items;
    final boolean needsSave;

    public LoadResult(List<? extends BookmarkItem> items, boolean needsSave) {
        this.items = items;
        this.needsSave = needsSave;
    }
}
