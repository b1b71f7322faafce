package t3.dataman.gui.bookmarks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The categories of saved items, and the folders they are kept in.
 */
public enum ItemUtils {
    QUERIES;

    private static final UUID DEFAULT_FOLDER = new UUID(0L, 1L);

    /**
     * The ids of the known folders; the default folder is always one of them.
     */
    public static final Set<UUID> ROOT = ConcurrentHashMap.newKeySet();

    static {
        ROOT.add(DEFAULT_FOLDER);
    }

    public static UUID defaultFolderId() {
        return DEFAULT_FOLDER;
    }

    public static boolean isDefaultFolder(UUID id) {
        return DEFAULT_FOLDER.equals(id);
    }
}
