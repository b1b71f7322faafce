package app.tree.dnd;

import java.util.List;

import t3.tasks.TaskRegistry;

/**
 * The folder of the tasks of a content root. The tasks of the settings folder are the user's, so
 * only a root of the user's own shows them.
 */
public class TasksFolderNode extends FolderNode {

    TasksFolderNode(ContentRoot root) {
        super(root, "Tasks");
    }

    @Override
    public boolean accepts(TreeNode node) {
        return node instanceof TaskNode;
    }

    @Override
    public List<TaskNode> getChildren() {
        return isMine() ? TaskRegistry.getInstance().getChildTasks(null).stream().map(t -> new TaskNode(this, t)).toList()
                : List.of();
    }
}
