package t3.utils.gui.theming;

import org.eclipse.swt.widgets.Display;

/**
 * The look the program draws with. It ships no theme of its own, so it always has the system's
 * native look, which is dark when the system's is.
 */
public enum ThemeSettings {
    INSTANCE;

    public boolean isNativeTheme() {
        return true;
    }

    public boolean isDark() {
        return Display.isSystemDarkTheme();
    }
}
