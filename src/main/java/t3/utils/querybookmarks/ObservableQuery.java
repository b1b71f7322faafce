package t3.utils.querybookmarks;

import java.util.List;

/**
 * A query text with its data whose listeners hear of changes, results and the end.
 */
public interface ObservableQuery {
    void addListener(QueryListener listener);

    String getText();

    void setText(String text);

    Object getData();

    void setData(Object data);

    void notifyResults(List results);
}
