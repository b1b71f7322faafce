/*
 * Detects the host operating system by the prefix of the os.name system property.
 */
package t3.utils;

/**
 * The operating system the program runs on.
 */
public final class Platform {
    private Platform() {
    }

    public static boolean isMac() {
        // A missing property defaults to empty, so every check then returns false.
        return System.getProperty("os.name", "").startsWith("Mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static boolean isLinux() {
        return System.getProperty("os.name", "").startsWith("Linux");
    }
}
