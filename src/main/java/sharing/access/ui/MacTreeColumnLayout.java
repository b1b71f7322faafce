/*
 * On macOS, takes 17 pixels off the first column's width before the widths are applied; other
 * platforms are unchanged.
 */
package sharing.access.ui;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.swt.widgets.Scrollable;

import t3.utils.Platform;

/**
 * A corrected usage of {@link TreeColumnLayout} for macOS.
 */
public class MacTreeColumnLayout extends TreeColumnLayout {

    protected MacTreeColumnLayout() {
    }

    @Override
    protected void setColumnWidths(Scrollable scrollable, int[] widths) {
        // The array is changed in place, and an empty array passes through untouched.
        if(Platform.isMac() && widths.length > 0) {
            widths[0] -= 17;
        }
        super.setColumnWidths(scrollable, widths);
    }

}
