/*
 * Labels tree nodes with their name and with the image that ImageFactory returns for their icon.
 * Any element that is not a TreeNode gets no text and no image.
 */
package t3.dataman.gui.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import app.tree.dnd.TreeNode;
import t3.utils.gui.images.ImageFactory;

class NodeLabelProvider extends ColumnLabelProvider
{
    final FolderTreePanel owner;

    NodeLabelProvider(FolderTreePanel owner)
    {
        this.owner = owner;
    }

    /**
     * The text comes straight from getName, without any decoration.
     */
    @Override public String getText(Object element)
    {
        if (element instanceof TreeNode)
        {
            return ((TreeNode) element).getName();
        }
        return null;
    }

    @Override public Image getImage(Object element)
    {
        if (element instanceof TreeNode)
        {
            // The node's icon kind is resolved through ImageFactory.
            return ImageFactory.get(((TreeNode) element).getIcon());
        }
        return null;
    }
}
