package t3.utils.gui;

import org.eclipse.swt.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The colour with amount added to each of its red, green and blue parts, kept within 0..255;
     * a positive amount lightens it.
     */
    public static Color adjust(Color color, int amount) {
        return new Color(part(color.getRed() + amount), part(color.getGreen() + amount), part(color.getBlue() + amount));
    }

    private static int part(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
