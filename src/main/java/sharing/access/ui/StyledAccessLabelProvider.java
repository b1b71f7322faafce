package sharing.access.ui;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import t3.sharing.AccessLevel;
import t3.utils.Platform;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.swt.UiThread;

/**
 * Labels rows of the access tree. A PermissionNode row shows its role's display name; any other
 * element gets empty text and is painted by the base class. clippingHolder is a one-element array
 * passed in by the caller: the first PermissionNode painted stores its clipping there, and every
 * later row reuses that width.
 */
class StyledAccessLabelProvider extends DelegatingStyledCellLabelProvider {
    final Rectangle[] clippingHolder;
    final AccessEditingSupport editChecker;
    final AccessTreePanel owner;

    StyledAccessLabelProvider(AccessTreePanel owner, IStyledLabelProvider provider,
                              Rectangle[] clippingHolder, AccessEditingSupport editChecker) {
        super(provider);
        this.owner = owner;
        this.clippingHolder = clippingHolder;
        this.editChecker = editChecker;
    }

    /**
     * Draws permission rows by hand: the role name, then the expand icon at the right edge and a
     * box around the text when the row is editable. Other elements are painted by the base class.
     */
    @Override
    protected void paint(Event event, Object element) {
        if (element instanceof PermissionNode) {
            // The left text indent is smaller on Linux than on other platforms.
            int x = Platform.isLinux() ? UiThread.indent(1) : UiThread.indent(3);
            String roleName = getStyledText(element).getString();
            Rectangle rect = owner.expandIcon.getBounds();
            // Centres the icon vertically in the row, clamped at 0 for tall icons. For example, a
            // row height of 24 and an icon height of 16 give y = 4.
            int y = Math.max(0, (event.height - rect.height) / 2);
            event.gc.drawText(roleName, event.x + x, event.y + y, true);
            // Stored once. Its width sets the icon position and the box width for all later rows.
            if (clippingHolder[0] == null) {
                clippingHolder[0] = event.gc.getClipping();
            }
            if (editChecker.canEdit(element)) {
                final int padding = 5;
                int w = clippingHolder[0].width;
                // The icon sits against the right edge. For example, event.x 0, clip width 200,
                // icon width 16 and padding 5 give xpos 179.
                int xpos = event.x + w - rect.width - padding;
                event.gc.drawImage(owner.expandIcon, xpos, event.y + y);
            }
            // Set after the text is drawn, so it colours only the edit box below. A lighter grey
            // is used for selected rows, except on Windows with the light theme.
            if ((event.detail & SWT.SELECTED) != 0 && (!Platform.isWindows() || ThemeSettings.INSTANCE.isDark())) {
                event.gc.setForeground(ColorFactory.rgb(193, 192, 192));
            } else {
                event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
            }
            // Only the text height is used; the box width comes from the stored clipping width
            // minus 5.
            Point size = event.gc.stringExtent(roleName);
            if (editChecker.canEdit(element)) {
                event.gc.drawRectangle(event.x + x, event.y + y, clippingHolder[0].width - 5, size.y);
            }
        } else {
            super.paint(event, element);
        }
    }

    @Override
    protected StyledString getStyledText(Object element) {
        AccessLevel role = null;
        if (element instanceof PermissionNode) {
            role = ((PermissionNode) element).getAccessLevel();
        }
        // The name gets a leading space; rows with no access level get empty text.
        return role != null ? new StyledString(" " + role.getDisplayName()) : new StyledString("");
    }
}
