package t3.utils.swt;

import org.eclipse.swt.widgets.Display;

/**
 * Access to the SWT user-interface thread.
 */
public final class UiThread {
    private UiThread() {
    }

    /**
     * The display of the UI thread.
     */
    public static Display getDisplay() {
        return Display.getDefault();
    }
}
