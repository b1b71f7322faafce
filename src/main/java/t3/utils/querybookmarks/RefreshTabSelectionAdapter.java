/*
 * On selection, sets the owning editor's focus scope to the top-level tab and then asks the editor
 * to refresh its tab.
 */
package t3.utils.querybookmarks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusScope;

class RefreshTabSelectionAdapter extends SelectionAdapter {
    final QueryEditor owner;

    RefreshTabSelectionAdapter(QueryEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.focusScope = FocusScope.TOP_LEVEL_TAB;
        owner.refreshTab();
    }
}
