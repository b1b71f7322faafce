package sharing.access.ui;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.gui.checks.CheckState;
import app.tree.dnd.TreeNode;

/**
 * A selection state change listener used by ({@link ConnectionTree}) container to react to
 * 'Deselect All' button of the container.
 */
class DeselectAllListener extends SelectionAdapter {
    final ConnectionTree owner;

    DeselectAllListener(ConnectionTree owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Iterates over a copy of the roots, so the loop is unaffected if the provider's root
        // collection changes while states are being set.
        for(TreeNode root : new ArrayList<>(owner.rootProvider.getRoots())) {
            owner.checkStateManager.setState(root, CheckState.UNCHECKED);
        }
    }
}
