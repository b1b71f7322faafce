/*
 * Gives the program's preference values by key, falling back to a default when nothing is stored
 * under that key.
 */
package t3.utils.prefs;

import java.util.Map;

import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;
import t3.utils.ViewOptions;

/**
 * The program's preferences, from {@code preferences.settings} in the settings folder.
 */
public class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * The settings map is loaded again on each lookup; a null map or a null value under the key
     * both give the fallback.
     */
    private Object get(String key, Object fallback) {
        Map values = SettingsStore.instance().load(SettingsPaths.resolve("preferences.settings"));
        return values == null || values.get(key) == null ? fallback : values.get(key);
    }

    public ViewOptions getViewSettings() {
        return new ViewOptions();
    }

    public int getIndentSize() {
        // Four when no indent size is stored.
        return (Integer) get("indentSize", 4);
    }
}
