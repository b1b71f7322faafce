/*
 * Column label provider that returns empty text for every element, so the column shows no text of
 * its own. The host is only stored.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Column label provider that shows no text
 */
class EmptyTextLabelProvider extends ColumnLabelProvider {
    final MaskingTabHost host;

    EmptyTextLabelProvider(MaskingTabHost host) {
        this.host = host;
    }

    @Override
    public String getText(Object element) {
        return "";
    }
}
