/*
 * On selection, sets the owning editor's focus scope to the top-level tab before asking the editor
 * to open its top-level tab.
 */
package t3.utils.querybookmarks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusScope;

class TopLevelTabSelectionAdapter extends SelectionAdapter {
    final QueryEditor owner;

    TopLevelTabSelectionAdapter(QueryEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.focusScope = FocusScope.TOP_LEVEL_TAB;
        owner.openTopLevelTab();
    }
}
