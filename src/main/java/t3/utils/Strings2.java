package t3.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Strings2 {
    private Strings2() {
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
