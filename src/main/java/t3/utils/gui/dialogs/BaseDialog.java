/*
 * Base for JFace dialogs that the user can resize and that carry a title, which may be set before
 * or after the shell exists; subclasses build widgets and then fill them in loadData.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable dialog with a window title; loadData runs once its contents exist.
 */
public abstract class BaseDialog extends Dialog {
    private String windowTitle;

    protected BaseDialog(Shell parentShell) {
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    protected void setWindowTitle(String title) {
        windowTitle = title;
        // Before the dialog opens the shell is null, so the title is only kept here and
        // configureShell applies it once the shell is made.
        if (getShell() != null) {
            getShell().setText(title);
        }
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        if (windowTitle != null) {
            newShell.setText(windowTitle);
        }
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        loadData();
        return contents;
    }

    /**
     * Fills the widgets; nothing by default.
     */
    protected void loadData() {
    }
}
