/*
 * Runs the bookmark action it was built with, by calling perform, each time the widget is
 * selected; the event's details are not read.
 */
package t3.utils.querybookmarks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DelegateSelectionAdapter extends SelectionAdapter {
    final QueryEditor owner;
    final t3.utils.querybookmarks.actions.BookmarkAction action;

    DelegateSelectionAdapter(QueryEditor owner, t3.utils.querybookmarks.actions.BookmarkAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        action.perform();
    }
}
