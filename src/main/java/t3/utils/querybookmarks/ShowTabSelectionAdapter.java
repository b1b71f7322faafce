/*
 * On selection, sets the owning editor's focus scope to the top-level tab, then tells the editor
 * to show its tab.
 */
package t3.utils.querybookmarks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusScope;

class ShowTabSelectionAdapter extends SelectionAdapter {
    final QueryEditor owner;

    ShowTabSelectionAdapter(QueryEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.focusScope = FocusScope.TOP_LEVEL_TAB;
        owner.showTab();
    }
}
