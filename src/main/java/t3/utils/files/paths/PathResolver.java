package t3.utils.files.paths;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class PathResolver {
    private PathResolver() {
    }

    /**
     * The absolute, normalized form of an output path; a relative path is taken from the user's
     * home folder.
     */
    public static Path resolve(Path path) {
        return Paths.get(System.getProperty("user.home")).resolve(path).normalize();
    }
}
