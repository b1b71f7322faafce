/*
 * Callbacks for an observable query's results, text and data changes, completion and closing.
 */
package t3.utils.querybookmarks;

import java.util.List;

/**
 * Listens to an ObservableQuery.
 */
public interface QueryListener {
    void onResults(List results);

    void onTextChanged();

    void onDataChanged();

    void onCompleted(Object data);

    void onClosed();
}
