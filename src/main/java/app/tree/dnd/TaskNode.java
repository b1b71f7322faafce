/*
 * Shows one task, with the tasks that the task registry lists as its children below it; the child
 * nodes are built anew on each call.
 */
package app.tree.dnd;

import java.util.List;

import t3.tasks.TaskItem;
import t3.tasks.TaskRegistry;

/**
 * A task, with the tasks moved into it below.
 */
public class TaskNode extends ResourceNode {
    private final TaskItem task;

    TaskNode(TreeNode parent, TaskItem task) {
        super(parent, task.getName(), task.toEntry());
        this.task = task;
    }

    public TaskItem getTaskItem() {
        return task;
    }

    @Override
    public List<TaskNode> getChildren() {
        // Children keep the registry's order, because this does not pass them through ordered as
        // the connection and saved-query nodes do.
        return TaskRegistry.getInstance().getChildTasks(task.getId()).stream().map(t -> new TaskNode(this, t)).toList();
    }
}
