package t3.utils.gui;

import org.eclipse.swt.graphics.Color;

/**
 * Colours by their red, green and blue values; they need no disposing.
 */
public final class ColorFactory {
    private ColorFactory() {
    }

    public static Color rgb(int red, int green, int blue) {
        return new Color(red, green, blue);
    }
}
