package t3.utils;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Moves the items, in their order, to just before the anchor, which must not be one of them.
     */
    public static <T> void moveBefore(List<T> list, List<? extends T> items, T anchor) {
        list.removeAll(items);
        list.addAll(list.indexOf(anchor), items);
    }

    /**
     * Moves the items, in their order, to just after the anchor, which must not be one of them.
     */
    public static <T> void moveAfter(List<T> list, List<? extends T> items, T anchor) {
        list.removeAll(items);
        list.addAll(list.indexOf(anchor) + 1, items);
    }
}
