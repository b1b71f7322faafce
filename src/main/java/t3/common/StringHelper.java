package t3.common;

import org.apache.commons.lang3.StringUtils;

public final class StringHelper {
    private StringHelper() {
    }

    /**
     * The simple class name of the object, for log messages; "null" for null.
     */
    public static String describe(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }

    /**
     * The text cut to at most max characters (max at least 4), ending with "..." when cut.
     */
    public static String abbreviate(String text, int max) {
        return StringUtils.abbreviate(text, max);
    }
}
