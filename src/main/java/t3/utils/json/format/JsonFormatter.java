/*
 * Pretty-prints JSON text, indenting each nesting level by a fixed number of spaces.
 */
package t3.utils.json.format;

import com.google.common.base.Strings;
import com.google.gson.FormattingStyle;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Indents JSON text; text that does not parse is returned as it is.
 */
public class JsonFormatter {
    private final int indentSize;

    public JsonFormatter(int indentSize) {
        this.indentSize = indentSize;
    }

    public String format(String json) {
        // Null and empty input both give an empty string.
        if (Strings.isNullOrEmpty(json)) {
            return "";
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // A new Gson is built on each call; with indentSize 2, each nested level starts two
            // more spaces in, and 0 keeps the line breaks with no indent.
            return new GsonBuilder().setFormattingStyle(FormattingStyle.PRETTY.withIndent(" ".repeat(indentSize)))
                    .create().toJson(element);
        } catch (RuntimeException e) {
            return json;
        }
    }
}
