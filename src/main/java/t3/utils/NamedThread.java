package t3.utils;

/**
 * A background thread with a name, which does not keep the program running.
 */
public class NamedThread extends Thread {
    public NamedThread(Runnable task, String name) {
        super(task, name);
        setDaemon(true);
    }
}
