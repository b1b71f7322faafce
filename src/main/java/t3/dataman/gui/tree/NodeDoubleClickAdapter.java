/*
 * Sends every mouse double-click on its widget to the owning SavedQueriesView's openSelected,
 * without looking at the event.
 */
package t3.dataman.gui.tree;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class NodeDoubleClickAdapter extends MouseAdapter
{
    final SavedQueriesView owner;

    NodeDoubleClickAdapter(SavedQueriesView owner)
    {
        this.owner = owner;
    }

    @Override public void mouseDoubleClick(MouseEvent e)
    {
        owner.openSelected();
    }
}
