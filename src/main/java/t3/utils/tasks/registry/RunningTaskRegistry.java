/*
 * Keeps one process-wide map of running tasks by id, in the order they were added; every access is
 * synchronized on the single instance.
 */
package t3.utils.tasks.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The tasks running in the background, by id.
 */
public final class RunningTaskRegistry
{
    private static final RunningTaskRegistry INSTANCE = new RunningTaskRegistry();

    private final Map<UUID, RunningTask> tasks = new LinkedHashMap<>();

    private RunningTaskRegistry()
    {
    }

    public static RunningTaskRegistry getInstance()
    {
        return INSTANCE;
    }

    public synchronized void add(RunningTask task)
    {
        tasks.put(task.getId(), task);
    }

    public synchronized void remove(UUID id)
    {
        tasks.remove(id);
    }

    public synchronized Collection<RunningTask> getTasks()
    {
        // Returns a copy so callers can iterate without holding the lock while tasks are added or
        // removed.
        return new ArrayList<>(tasks.values());
    }
}
