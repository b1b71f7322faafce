package t3.utils.gui.theming;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;

/**
 * Colours by key, from {@code theme.settings} in the settings folder (key to "#rrggbb"). Each
 * call gives a new Color that the caller owns.
 */
public final class Theme {
    private Theme() {
    }

    public static Color getColor(String key, Color fallback) {
        Map colors = SettingsStore.instance().load(SettingsPaths.resolve("theme.settings"));
        Object hex = colors == null ? null : colors.get(key);
        if (hex == null) {
            return new Color(fallback.getDevice(), fallback.getRGB());
        }
        int rgb = Integer.parseInt(hex.toString().substring(1), 16);
        return new Color(fallback.getDevice(), new RGB(rgb >> 16, (rgb >> 8) & 0xff, rgb & 0xff));
    }
}
