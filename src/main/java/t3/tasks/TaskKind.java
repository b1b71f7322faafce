package t3.tasks;

import java.util.Map;

/**
 * A kind of job saved as a task: how its saved map is told apart, named, described and opened.
 */
public interface TaskKind {
    boolean owns(Map map);

    String getName();

    String describe(Map map);

    void open(Map map);
}
