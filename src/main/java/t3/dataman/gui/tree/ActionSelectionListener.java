/*
 * Handles a selection on the tree. It selects the chosen node and opens a dialog for it. If the
 * dialog reports completion with a value, it opens the item for that value's ActionKind.
 */
package t3.dataman.gui.tree;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.tree.dnd.TreeNode;
import t3.dataman.gui.MainWindow;
import t3.dataman.gui.dialogs.ActionKind;
import t3.utils.tab.ui.common.TableDialogs;

class ActionSelectionListener extends SelectionAdapter {
    final SelectionOwner owner;

    ActionSelectionListener(SelectionOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (owner.treeHandler == null) {
            return;
        }

        TreeNode selected = owner.treeHandler.getSelectedElement();
        // An AtomicReference holds the dialog result because the callback lambda can only capture
        // effectively final locals.
        AtomicReference action = new AtomicReference<>();

        if (selected != null) {
            owner.treeHandler.selectNode(selected);

            TableDialogs.open(selected, MainWindow.getInstance().getShell(), (done, value) -> {
                if (done) {
                    action.set(value);
                }
            });
        }

        // This is read right after open returns, so only a value the callback has set by then is
        // used; with no selection it stays null.
        if (action.get() != null) {
            owner.treeHandler.openItem(((ActionKind) action.get()).getValue());
        }
    }
}
