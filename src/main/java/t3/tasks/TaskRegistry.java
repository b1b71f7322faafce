package t3.tasks;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;

/**
 * The tasks of the settings folder: each job saved as tasks/&lt;id&gt;.task, a Map that also
 * holds the task's place in the resource tree.
 */
public class TaskRegistry {
    static final String PARENT = "parentId";
    static final String INDEX = "index";
    private static final TaskRegistry INSTANCE = new TaskRegistry();
    private final Map<String, TaskKind> kinds = new LinkedHashMap<>();

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the kind, in place of one of the same name.
     */
    public void register(TaskKind kind) {
        kinds.put(kind.getName(), kind);
    }

    /**
     * @return the kind of job the saved map is, null for none registered
     */
    TaskKind kindOf(Map map) {
        return kinds.values().stream().filter(k -> k.owns(map)).findFirst().orElse(null);
    }

    public Path getFolder() {
        return SettingsPaths.resolve("tasks");
    }

    private Path file(UUID id) {
        return getFolder().resolve(id + ".task");
    }

    /**
     * Writes the job's map as its task file; a task saved before keeps its place in the tree.
     */
    public void save(UUID id, Map map) {
        Map saved = SettingsStore.instance().load(file(id));
        if (saved != null) {
            List.of(PARENT, INDEX).stream().filter(saved::containsKey).forEach(k -> map.put(k, saved.get(k)));
        }
        SettingsStore.instance().save(file(id), map);
    }

    /**
     * @return every task, by index among its siblings
     */
    public List<TaskItem> getTasks() {
        List<TaskItem> tasks = new ArrayList<>();
        File[] files = getFolder().toFile().listFiles((dir, name) -> name.endsWith(".task"));
        for (File f : files == null ? new File[0] : files) {
            Map map = SettingsStore.instance().load(f.toPath());
            if (map != null) {
                tasks.add(new TaskItem(UUID.fromString(f.getName().replace(".task", "")), map));
            }
        }
        tasks.sort(Comparator.comparingInt((TaskItem t) -> t.index).thenComparing(t -> t.getId().toString()));
        return tasks;
    }

    /**
     * @return the tasks moved into that task, or those at the top for null, in order
     */
    public List<TaskItem> getChildTasks(UUID parentId) {
        return getTasks().stream().filter(t -> Objects.equals(t.getParentId(), parentId)).toList();
    }

    /**
     * Sets the task's index among its siblings.
     */
    public void insertTask(TaskItem task, int index) {
        place(task.getId(), task.getParentId(), index);
    }

    /**
     * Moves the task into another one, at that index among its children.
     */
    public void insertTaskInto(UUID parentId, TaskItem task, int index) {
        place(task.getId(), parentId, index);
    }

    private void place(UUID id, UUID parentId, int index) {
        Map map = SettingsStore.instance().load(file(id));
        map.put(PARENT, parentId == null ? null : parentId.toString());
        map.put(INDEX, index);
        SettingsStore.instance().save(file(id), map);
    }
}
