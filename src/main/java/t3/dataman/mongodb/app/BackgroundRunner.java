package t3.dataman.mongodb.app;

import org.eclipse.swt.widgets.Display;

import t3.utils.NamedThread;

/**
 * Runs work off the UI thread and waits for it; called on the UI thread, it keeps the window
 * responding meanwhile.
 */
public final class BackgroundRunner {
    private BackgroundRunner() {
    }

    public static void run(Runnable task) {
        Display display = Display.findDisplay(Thread.currentThread());
        Thread thread = new NamedThread(() -> {
            try {
                task.run();
            } finally {
                if (display != null) {
                    display.wake();
                }
            }
        }, "Background");
        thread.start();
        while (thread.isAlive()) {
            if (display == null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            } else if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
