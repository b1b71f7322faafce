package t3.utils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * A panel listing items (an array as the viewer's input) in columns of a tree viewer. The first
 * shows each item's name and e-mail address, in the subclass's colours (inactive ones while the
 * panel is disabled) and font.
 */
public abstract class TreePanelBase extends Composite {
    protected final TreeColumnLayout tableLayout = new TreeColumnLayout();
    protected final TreeViewer treeViewer;
    protected final TreeViewerColumn firstColumn;

    protected TreePanelBase(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(tableLayout);
        treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        treeViewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return (Object[]) input;
            }

            @Override
            public Object[] getChildren(Object element) {
                return new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return false;
            }
        });
        firstColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        tableLayout.setColumnData(firstColumn.getColumn(), new ColumnWeightData(100));
        firstColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ItemBase item = (ItemBase) element;
                return StringUtils.isEmpty(item.getDisplayName()) ? item.getEmail()
                        : item.getDisplayName() + " (" + item.getEmail() + ")";
            }

            @Override
            public Image getImage(Object element) {
                return ((ItemBase) element).getIcon();
            }

            @Override
            public Color getForeground(Object element) {
                return isEnabled() ? TreePanelBase.this.getForeground(element) : getInactiveForeground(element);
            }

            @Override
            public Font getFont(Object element) {
                return TreePanelBase.this.getFont(element);
            }
        });
    }

    public TreeViewer getViewer() {
        return treeViewer;
    }

    /**
     * @return the colour of the item's text, null for the tree's own; likewise getFont
     */
    protected Color getForeground(Object element) {
        return null;
    }

    /**
     * @return the colour of the item's text while the panel is disabled
     */
    protected Color getInactiveForeground(Object element) {
        return getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND);
    }

    protected Font getFont(Object element) {
        return null;
    }
}
