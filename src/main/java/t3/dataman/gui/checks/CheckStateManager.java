package t3.dataman.gui.checks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.viewers.CheckboxTreeViewer;

import app.tree.dnd.TreeNode;
import t3.utils.swt.UiThread;

/**
 * Keeps the check state of each node of a check box tree, so that nodes shown again get it back.
 * Checking a node checks all below it. Any thread may call it; the viewer changes on the UI thread.
 */
public class CheckStateManager {
    private final CheckboxTreeViewer viewer;
    private final Map<TreeNode, CheckState> states = new ConcurrentHashMap<>();

    public CheckStateManager(CheckboxTreeViewer viewer) {
        this.viewer = viewer;
    }

    public void setChecked(TreeNode node, boolean checked) {
        setState(node, checked ? CheckState.CHECKED : CheckState.UNCHECKED);
    }

    /**
     * Records the state for the node and all below it, and shows it.
     */
    public void setState(TreeNode node, CheckState state) {
        record(node, state);
        refresh(node, true);
    }

    private void record(TreeNode node, CheckState state) {
        states.put(node, state);
        node.getChildren().forEach(child -> record(child, state));
    }

    /**
     * Shows the node's recorded state in the viewer again.
     */
    public void restoreState(TreeNode node) {
        refresh(node, false);
    }

    /**
     * Shows the node's recorded state in the viewer (unchecked when none is), and with recursive
     * that of the nodes below it too.
     */
    public void refresh(TreeNode node, boolean recursive) {
        UiThread.run(viewer, () -> viewer.setChecked(node, states.get(node) == CheckState.CHECKED));
        if (recursive) {
            node.getChildren().forEach(child -> refresh(child, true));
        }
    }
}
