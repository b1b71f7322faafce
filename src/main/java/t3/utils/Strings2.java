package t3.utils;

import java.util.ArrayList;
import java.util.List;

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
}
