/*
 * Holds one shared Gson instance with default settings for the whole program.
 */
package t3.utils.json;

import com.google.gson.Gson;

public final class JsonSupport {
    private static final Gson GSON = new Gson();

    private JsonSupport() {
    }

    public static Gson gson() {
        return GSON;
    }
}
