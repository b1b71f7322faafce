package t3.app;

/**
 * The categories of saved queries a tree can show.
 */
public enum QueryCategory {
    BOOKMARK
}
