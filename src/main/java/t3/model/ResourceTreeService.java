package t3.model;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.model.tree.TreeModelItem;
import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;

/**
 * Keeps the order of siblings in the resource tree: each placed item's position among its
 * siblings, in resource-order.settings.
 */
public enum ResourceTreeService {
    INSTANCE;

    private Path loadedFrom;
    private Map<String, Integer> positions;

    /**
     * Stores the order of a list of sibling entries (TreeModelItems): each one's position is its
     * index in the list.
     */
    public synchronized void setResourcesPositionOnTree(Object siblings) {
        List<?> list = (List<?>) siblings;
        for (int i = 0; i < list.size(); i++) {
            positions().put(((TreeModelItem) list.get(i)).getId().toString(), i);
        }
        SettingsStore.instance().save(loadedFrom, new HashMap<>(positions));
    }

    /**
     * @return the item's position among its siblings; Integer.MAX_VALUE when it was never placed
     */
    public synchronized int positionOf(UUID id) {
        return positions().getOrDefault(id.toString(), Integer.MAX_VALUE);
    }

    private Map<String, Integer> positions() {
        // Read again whenever the settings folder is another one (t3.home).
        Path path = SettingsPaths.resolve("resource-order.settings");
        if (!path.equals(loadedFrom)) {
            Map<String, Integer> stored = SettingsStore.instance().load(path);
            positions = stored == null ? new HashMap<>() : stored;
            loadedFrom = path;
        }
        return positions;
    }
}
