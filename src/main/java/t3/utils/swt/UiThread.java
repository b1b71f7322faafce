package t3.utils.swt;

import java.util.concurrent.CompletableFuture;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Runs code on the SWT UI thread, and small helpers for widgets made there.
 */
public final class UiThread {
    private UiThread() {
    }

    public static Display getDisplay() {
        return Display.getDefault();
    }

    public static boolean isUiThread(Widget widget) {
        return widget.getDisplay().getThread() == Thread.currentThread();
    }

    /**
     * True when the widget is gone (null or disposed).
     */
    public static boolean isUnavailable(Widget widget) {
        return widget == null || widget.isDisposed();
    }

    /**
     * True when the widget exists and is not disposed.
     */
    public static boolean isAvailable(Widget widget) {
        return !isUnavailable(widget);
    }

    /**
     * Runs the task on the UI thread and waits until it has run.
     */
    public static void runSync(Runnable task) {
        getDisplay().syncExec(task);
    }

    /**
     * The width in pixels of a width given at 96 dpi, at the screen's resolution.
     */
    public static int scaleX(int x) {
        return x * getDisplay().getDPI().x / 96;
    }

    /**
     * The height in pixels of a height given at 96 dpi, at the screen's resolution.
     */
    public static int scaleY(int y) {
        return y * getDisplay().getDPI().y / 96;
    }

    /**
     * The width of that many indent steps of 2 pixels (at 96 dpi).
     */
    public static int indent(int steps) {
        return scaleX(2 * steps);
    }

    public static void asyncExec(Runnable task) {
        getDisplay().asyncExec(task);
    }

    /**
     * Runs the task now when called on the UI thread, else later on it.
     */
    public static void runOnUiThread(Runnable task) {
        Display display = getDisplay();
        if (display.getThread() == Thread.currentThread()) {
            task.run();
        } else {
            display.asyncExec(task);
        }
    }

    /**
     * Runs the task on the viewer's UI thread unless the viewer's control is gone by then.
     */
    public static void run(Viewer viewer, Runnable task) {
        runOnUiThread(() -> {
            if (!isUnavailable(viewer.getControl())) {
                task.run();
            }
        });
    }

    /**
     * Completes the future on the UI thread: exceptionally when the value is a Throwable, normally
     * with the value otherwise.
     */
    public static void complete(CompletableFuture<Object> future, Object value) {
        asyncExec(() -> {
            if (value instanceof Throwable) {
                future.completeExceptionally((Throwable) value);
            } else {
                future.complete(value);
            }
        });
    }

    public static Button createCheckbox(Composite parent) {
        return new Button(parent, SWT.CHECK);
    }
}
