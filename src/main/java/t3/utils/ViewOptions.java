package t3.utils;

/**
 * How a documents view shows its results: the page size is the limit a new query starts with.
 */
public class ViewOptions {
    private int pageSize = 50;

    public int getPageSize() {
        return pageSize;
    }
}
