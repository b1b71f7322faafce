package t3.utils;

/**
 * What a finished query tells its view: a title and a subtitle.
 */
public class QueryResultInfo {
    private final String title;
    private final String subtitle;

    public QueryResultInfo(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
