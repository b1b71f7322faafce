package t3.utils;

import java.nio.file.Path;
import java.util.Map;

/**
 * Which features are on: the settings file {@code features.settings} maps a feature's name to
 * {@code Boolean.TRUE}. A feature not named there is off.
 */
public final class Features {
    private static Path loadedFrom;
    private static Map flags;

    private Features() {
    }

    public static synchronized boolean hasFeature(Feature feature) {
        Path path = SettingsPaths.resolve("features.settings");
        if (!path.equals(loadedFrom)) {
            Map map = SettingsStore.instance().load(path);
            flags = map == null ? Map.of() : map;
            loadedFrom = path;
        }
        return Boolean.TRUE.equals(flags.get(feature.name()));
    }
}
