package t3.utils.docsview;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * Runs tasks of a view on their own threads; a task is known by its id until it ends.
 */
public class TaskManager {
    private final Map<UUID, FutureTask<?>> tasks = new ConcurrentHashMap<>();

    public UUID submit(Runnable task) {
        UUID id = UUID.randomUUID();
        FutureTask<Void> future = new FutureTask<>(task, null) {
            @Override
            protected void done() {
                tasks.remove(id);
            }
        };
        tasks.put(id, future);
        Thread thread = new Thread(future, "task-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /**
     * Interrupts the task's thread; the task is forgotten.
     */
    public void cancel(UUID id) {
        FutureTask<?> future = tasks.remove(id);
        if (future != null) {
            future.cancel(true);
        }
    }
}
