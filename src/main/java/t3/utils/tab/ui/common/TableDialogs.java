package t3.utils.tab.ui.common;

import java.util.Arrays;
import java.util.function.BiConsumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.tree.dnd.TreeNode;
import t3.dataman.gui.dialogs.ActionKind;
import t3.dataman.gui.dialogs.DialogResult;

/**
 * Modal questions about opening a tree's item in the tabs.
 */
public final class TableDialogs {
    private TableDialogs() {
    }

    /**
     * Asks how the node is opened, one button per {@link ActionKind}, and hands the answer to the
     * callback before returning: done and the action, or not done and null when cancelled.
     */
    public static void open(TreeNode node, Shell shell, BiConsumer<Boolean, DialogResult> callback) {
        ActionKind[] actions = ActionKind.values();
        String[] buttons = Arrays.copyOf(Arrays.stream(actions).map(ActionKind::getLabel).toArray(String[]::new), actions.length + 1);
        buttons[actions.length] = IDialogConstants.CANCEL_LABEL;
        int choice = new MessageDialog(shell, "Open " + node.getName(), null, "How should \"" + node.getName() + "\" be opened?",
                MessageDialog.QUESTION, 0, buttons).open();
        boolean done = choice >= 0 && choice < actions.length;
        callback.accept(done, done ? actions[choice] : null);
    }
}
