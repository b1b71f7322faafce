/*
 * Refreshes a given panel whenever its widget is selected, letting any selectable control trigger
 * a `RefreshablePanel` update.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionAdapter extends SelectionAdapter
{
    final RefreshablePanel target;

    RefreshSelectionAdapter(RefreshablePanel target)
    {
        this.target = target;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        target.refresh();
    }
}
