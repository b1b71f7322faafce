/*
 * On selection, reloads the owning editor and then updates its controls, in that order.
 */
package t3.utils.querybookmarks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionAdapter extends SelectionAdapter {
    final QueryEditor owner;

    ReloadSelectionAdapter(QueryEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.reload();
        owner.updateControls();
    }
}
