package t3.tasks;

import java.util.Map;
import java.util.UUID;

import t3.model.TreeEntry;
import t3.model.TreeEntrySource;

/**
 * A task of the settings folder, and its place in the resource tree: the task it was moved into
 * (none at the top) and its index among its siblings.
 */
public class TaskItem implements TreeEntrySource {
    private final UUID id;
    private final UUID parentId;
    final int index;
    private final Map map;
    private final TaskKind kind;

    TaskItem(UUID id, Map map) {
        this.id = id;
        this.map = map;
        kind = TaskRegistry.getInstance().kindOf(map);
        Object parent = map.get(TaskRegistry.PARENT);
        parentId = parent == null ? null : UUID.fromString((String) parent);
        Object position = map.get(TaskRegistry.INDEX);
        index = position == null ? Integer.MAX_VALUE : (Integer) position;
    }

    public UUID getId() {
        return id;
    }

    public UUID getParentId() {
        return parentId;
    }

    public String getName() {
        return (kind == null ? "Task" : kind.getName()) + " " + id.toString().substring(0, 8);
    }

    /**
     * @return what the job does, null for a task of no known kind
     */
    public String getDescription() {
        return kind == null ? null : kind.describe(map);
    }

    /**
     * Opens the job in its tab; a task of no known kind is not opened.
     */
    public void open() {
        if (kind != null) {
            kind.open(map);
        }
    }

    @Override
    public TreeEntry toEntry() {
        return new TreeEntry(id, parentId, true, this);
    }
}
