package t3.utils.gui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out one font per kind, made from the system font, and owns it: callers never dispose it.
 */
public final class FontFactory {
    private static final Map<FontKind, Font> FONTS = new EnumMap<>(FontKind.class);

    private FontFactory() {
    }

    public static synchronized Font get(FontKind kind, Display display) {
        return FONTS.computeIfAbsent(kind, k -> {
            FontData data = display.getSystemFont().getFontData()[0];
            return new Font(display, data.getName(), data.getHeight(), SWT.BOLD);
        });
    }
}
