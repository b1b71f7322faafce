package t3.utils.gui.dialogs.notify;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows short notices that need no answer: a small window at the bottom right of the parent
 * shell, which closes itself after a few seconds.
 */
public final class Notifications {
    public static final Notifications notifier = new Notifications();

    private Notifications() {
    }

    public void show(Shell parent, NotificationType type, String message) {
        Shell notice = new Shell(parent, SWT.TOOL | SWT.ON_TOP | SWT.CLOSE);
        notice.setText(type.getTitle());
        notice.setLayout(new FillLayout());
        Label label = new Label(notice, SWT.WRAP);
        label.setText(message);
        notice.pack();
        Rectangle bounds = parent.getBounds();
        notice.setLocation(bounds.x + bounds.width - notice.getSize().x - 20, bounds.y + bounds.height - notice.getSize().y - 20);
        notice.setVisible(true);
        notice.getDisplay().timerExec(5000, () -> {
            if (!notice.isDisposed()) {
                notice.close();
            }
        });
    }
}
