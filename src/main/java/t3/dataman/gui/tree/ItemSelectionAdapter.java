/*
 * On a widget selection, opens the first selected node of the owning dialog's query panel.
 * loadItem completes later, so openItem is posted to the UI thread with asyncExec. When a folder
 * was selected, the viewer's first element is also selected again. Nothing happens while
 * queryPanel is null.
 */
package t3.dataman.gui.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.tree.dnd.TreeNode;
import t3.utils.swt.UiThread;

class ItemSelectionAdapter extends SelectionAdapter
{
    final QueryTreeDialog owner;
    ItemSelectionAdapter(QueryTreeDialog owner)
    {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent e)
    {
        if (owner.queryPanel != null)
        {
            boolean isFolder = owner.queryPanel.isFolderSelected();
            if(!owner.queryPanel.getSelectedNodes().isEmpty())
            {
                owner.queryPanel.getSelectedNodes().get(0).loadItem().thenApply(query -> {
                    UiThread.asyncExec(() -> owner.queryPanel.openItem(query));
                    return query;
                });
            }
            if (isFolder)
            {
                owner.queryPanel.selectNode((TreeNode) owner.queryPanel.getViewer().getFirstElement());
            }
        }
    }
}
