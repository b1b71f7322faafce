/*
 * Supplies a column's text from saved query nodes. A non-folder node shows its query's timestamp
 * formatted by TimeFormat, while folders and other elements show an empty string rather than null.
 */
package t3.dataman.gui.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.tree.dnd.SavedQueryNode;
import t3.utils.format.TimeFormat;

class QueryLabelProvider extends ColumnLabelProvider
{
    final SavedQueriesView owner;

    QueryLabelProvider(SavedQueriesView owner)
    {
        this.owner = owner;
    }

    @Override public String getText(Object element)
    {
        if (element instanceof SavedQueryNode)
        {
            SavedQueryNode node = (SavedQueryNode) element;
            if (!node.isFolder())
            {
                return TimeFormat.format(node.getQuery().getTimestamp());
            }
        }
        return "";
    }
}
