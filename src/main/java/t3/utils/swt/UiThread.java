package t3.utils.swt;

import org.eclipse.swt.widgets.Display;

public final class UiThread
{
    private UiThread()
    {
    }

    /**
     * Runs the task later on the UI thread; callable from any thread. Dropped once the display
     * is gone.
     */
    public static void runOnUiThread(Runnable task)
    {
        Display display = Display.getDefault();
        if (!display.isDisposed())
            display.asyncExec(task);
    }
}
