package t3.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;

public final class Strings2 {
    private Strings2() {
    }

    /**
     * "" for null, else the value's text.
     */
    public static String nullSafeToString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * The start offsets of the non-overlapping occurrences of query in text.
     */
    public static List<Integer> findOccurrences(String text, String query) {
        List<Integer> result = new ArrayList<>();
        for (int i = text.indexOf(query); i >= 0 && !query.isEmpty(); i = text.indexOf(query, i + query.length())) {
            result.add(i);
        }
        return result;
    }

    /**
     * The text with its runs of white space made one space and trimmed; null gives "".
     */
    public static String normalize(String text) {
        return text == null ? "" : StringUtils.normalizeSpace(text);
    }

    /**
     * The text of a value for a label; null gives the empty text.
     */
    public static String asText(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * The text in one run of the given style; a null style leaves it plain.
     */
    public static StyledString styledText(String text, Styler style) {
        return new StyledString(text, style);
    }

    /**
     * "label value", the label drawn as a qualifier.
     */
    public static StyledString styledLabel(String label, String value) {
        StyledString result = new StyledString(label, StyledString.QUALIFIER_STYLER);
        result.append(" ").append(value);
        return result;
    }

    public static StyledString append(StyledString target, StyledString more) {
        return target.append(more);
    }

    /**
     * The text followed by its hint in the qualifier style; a blank hint adds nothing.
     */
    public static StyledString toStyled(String text, String hint) {
        StyledString styled = new StyledString(StringUtils.defaultString(text));
        if (StringUtils.isNotBlank(hint)) {
            styled.append(" (" + hint + ")", StyledString.QUALIFIER_STYLER);
        }
        return styled;
    }

    /**
     * The word, with an "s" added unless count is 1.
     */
    public static String pluralize(String word, int count) {
        return count == 1 ? word : word + "s";
    }

    /**
     * The text cut to at most max characters, its end replaced by "..." when cut.
     */
    public static String truncate(String text, int max) {
        return text.length() <= max ? text : text.substring(0, max - 3) + "...";
    }

    /**
     * A probability (0 to 1) as a percentage with one decimal, e.g. 0.6667 gives "66.7%".
     */
    public static String formatPercent(double probability) {
        return String.format(Locale.ROOT, "%.1f%%", probability * 100);
    }
}
