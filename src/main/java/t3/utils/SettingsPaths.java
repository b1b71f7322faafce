/*
 * Maps a settings file name to its full path via AppPaths.settingsFile.
 */
package t3.utils;

import java.nio.file.Path;

public final class SettingsPaths {
    private SettingsPaths() {
    }

    public static Path resolve(String name) {
        return AppPaths.settingsFile(name);
    }
}
