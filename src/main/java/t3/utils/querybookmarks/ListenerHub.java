/*
 * Holds a query's text and data and tells registered listeners about text, data, result,
 * completion and close events. Each notification is packed into a Runnable and handed to the
 * dispatcher. By default the dispatcher runs it at once on the calling thread, and setDispatcher
 * can route it elsewhere. Every public method locks the hub, so state changes and hand-offs are
 * serialised.
 */
package t3.utils.querybookmarks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public abstract class ListenerHub implements ObservableQuery {
    private String text;
    private Object data;
    /**
     * A set, so adding the same listener twice registers it once; the order of notification is not
     * defined.
     */
    private Set<QueryListener> listeners = new HashSet<>();
    private Consumer<Runnable> dispatcher;

    public ListenerHub() {
        setDispatcher(null);
    }

    final synchronized void setDispatcher(Consumer<Runnable> dispatcher) {
        this.dispatcher = dispatcher;
        if (this.dispatcher == null) {
            this.dispatcher = (Runnable r) -> r.run();
        }
    }

    @Override
    public final synchronized void addListener(QueryListener listener) {
        listeners.add(listener);
    }

    @Override
    public final synchronized String getText() {
        return text;
    }

    @Override
    public final synchronized void notifyResults(List results) {
        dispatcher.accept(() -> {
            listeners.forEach(v -> v.onResults(results));
        });
    }

    @Override
    public final synchronized void setText(String text) {
        this.text = text;
        notifyTextChanged();
    }

    public final synchronized void notifyTextChanged() {
        dispatcher.accept(() -> {
            listeners.forEach(v -> v.onTextChanged());
        });
    }

    @Override
    public final synchronized void setData(Object data) {
        this.data = data;
        dispatcher.accept(() -> {
            listeners.forEach(v -> v.onDataChanged());
        });
    }

    @Override
    public final synchronized Object getData() {
        return data;
    }

    /**
     * onCompleted is sent only when data is non-null, and it is handed to the dispatcher before
     * the onClosed that close sends.
     */
    final synchronized void closeAndNotify() {
        if (this.getData() != null) {
            dispatcher.accept(() -> {
                listeners.forEach(v -> v.onCompleted(getData()));
            });
        }
        close();
    }

    public final synchronized void close() {
        dispatcher.accept(() -> {
            listeners.forEach(v -> v.onClosed());
        });
    }
}
