/*
 * Paints the avatar cell for PermissionNode rows, drawing the circle and letters directly with the
 * event's GC, while other elements get the inherited painting. Active users get a filled black
 * circle with a two-letter abbreviation, and inactive users get a dotted outline. The panel's
 * containsSpecialChars decides when the letters taken from the name are replaced by letters from
 * the email or by "NA".
 */
package sharing.access.ui;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import t3.utils.Platform;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.swt.UiThread;

class AvatarLabelProvider extends DelegatingStyledCellLabelProvider {
	final AccessTreePanel panel;
	
	AvatarLabelProvider(AccessTreePanel panel, IStyledLabelProvider labelProvider) {
		super(labelProvider);
		this.panel = panel;
	}
		
	protected void paint(Event event, Object element) {
		// Paint an open circle for inactive users and filled circles for activated users
		// Display the user's initials inside the circle
		if (element instanceof PermissionNode) {
			PermissionNode user = (PermissionNode) element;
			final int radius = 16;
			Rectangle b = event.getBounds();
			int x = event.x;
			// The circle's top is y minus the radius, so it is centred vertically on the row: a
			// row 40 high at y 0 puts the 32-pixel circle from 4 to 36.
			int y = event.y + b.height / 2;
			GC gc = event.gc;
			gc.setAntialias(SWT.ON);
			// The foreground colours both the letters and the dotted outline. Selected rows get
			// light gray, except on Windows with a non-native theme; otherwise the letters are
			// white on active circles and the outline is dark gray.
			if ((event.detail & SWT.SELECTED) != 0 && (
					!Platform.isWindows() || ThemeSettings.INSTANCE.isNativeTheme())) {
				gc.setForeground(ColorFactory.rgb(193, 192, 192));
			} else {
				gc.setForeground(Display.getDefault().getSystemColor(
						user.isActive() ? SWT.COLOR_WHITE : SWT.COLOR_DARK_GRAY));
			}
			if (user.isActive()) {
				gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				gc.fillOval(UiThread.scaleX(x), UiThread.scaleY(y - radius), 2*radius, 2*radius);
				String abbr = "";
				boolean hasSpecialChars = false;
				if (!user.getDisplayName().isEmpty()) {
					// The initials are the first character of each whitespace-separated word, cut
					// to the first and last when there are more than two: "Anna Maria Smith" gives
					// "AMS" and then "AS".
					String[] comps = user.getDisplayName().split("\\s");
					abbr = Arrays.stream(comps)
							.filter(comp -> !comp.isEmpty())
							.map(comp -> comp.substring(0, 1))
							.collect(Collectors.joining());
					if (abbr.length() > 2) {
						abbr = abbr.charAt(0) + "" + abbr.charAt(abbr.length() - 1);
					}
					// A single-word name uses its first two characters in upper case, so "anna"
					// gives "AN"; a one-character name gives that character.
					if (abbr.length() < 2) { // Fallback if the complete name is just one word
						abbr = user.getDisplayName().substring(0, Math.min(2, user.getDisplayName().length())).toUpperCase();
					}
					hasSpecialChars = panel.containsSpecialChars(abbr);
				}
				// Email letters replace the name's letters when those had a special character or
				// there is no display name; an email starting with "jd" gives "JD".
				if (!user.getEmail().isEmpty() && (hasSpecialChars ||
						user.getDisplayName().isEmpty())) {
					// Fallback   
					abbr = user.getEmail().substring(0, 2).toUpperCase();
				}
				// A result that still holds a character other than a letter, digit or space, or is
				// still empty, is shown as "NA".
				if (panel.containsSpecialChars(abbr) || abbr.isEmpty()) {
					abbr = "NA";
				}
				// The text is centred horizontally on the circle using its measured width and
				// starts half a radius above the centre, with a one-pixel shift on Linux.
				gc.drawText(abbr, UiThread.scaleX(x + radius - gc.stringExtent(abbr).x/2
						- (Platform.isLinux() ? 1 : 0)),
						UiThread.scaleY(y - radius/2 - (Platform.isLinux() ? 1 : 0)), true);
			} else {
			  gc.setLineStyle(SWT.LINE_DOT);
			  gc.drawOval(UiThread.scaleX(x), UiThread.scaleY(y - radius), 2*radius, 2*radius);
			}
		} else {
			super.paint(event, element);
		}
	}
	
	@Override
	protected StyledString getStyledText(Object element) {
		return super.getStyledText(element);
	}
}
