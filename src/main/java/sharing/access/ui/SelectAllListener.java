/*
 * Handles the 'Select all' button by setting each root node of the owning tree to checked.
 */
package sharing.access.ui;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.tree.dnd.TreeNode;
import t3.dataman.gui.checks.CheckState;

/**
 * Checks every node of a {@link ConnectionTree} on its 'Select all' button.
 */
class SelectAllListener extends SelectionAdapter {
    final ConnectionTree owner;

    SelectAllListener(ConnectionTree owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The roots are copied first, so the loop does not walk the provider's own list while
        // check states change.
        for (TreeNode root : new ArrayList<>(owner.rootProvider.getRoots())) {
            owner.checkStateManager.setState(root, CheckState.CHECKED);
        }
    }
}
