package t3.utils;

public interface Observer {
    /**
     * Called by an observed object after it changed; the argument is that object.
     */
    void onObservableChanged(Object observable);
}
