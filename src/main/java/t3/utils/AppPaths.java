package t3.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The folder of the program's settings and data: system property {@code t3.home}, by default
 * {@code ~/.t3dataman}.
 */
public final class AppPaths {
    private AppPaths() {
    }

    public static Path home() {
        return Paths.get(System.getProperty("t3.home", System.getProperty("user.home") + "/.t3dataman"));
    }

    public static Path settingsFile(String name) {
        return home().resolve(name);
    }
}
