/*
 * Reads the system clipboard's text through SWT, opening a new clipboard on each call.
 */
package t3.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /**
     * The text on the clipboard, or null.
     */
    public static String getContents() {
        Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            return (String) clipboard.getContents(TextTransfer.getInstance());
        } finally {
            // Released even when the read throws, since each clipboard holds native resources.
            clipboard.dispose();
        }
    }
}
