package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog with a title set before its shell exists, and loadData run once all its widgets,
 * the button bar included, are built.
 */
public abstract class BaseDialog extends Dialog
{
    private String windowTitle;

    protected BaseDialog(Shell parentShell)
    {
        super(parentShell);
    }

    protected void setWindowTitle(String title)
    {
        this.windowTitle = title;
        if (getShell() != null)
            getShell().setText(title);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        if (windowTitle != null)
            shell.setText(windowTitle);
    }

    @Override
    protected Control createContents(Composite parent)
    {
        Control contents = super.createContents(parent);
        loadData();
        return contents;
    }

    /**
     * Fills the widgets; nothing by default.
     */
    protected void loadData()
    {
    }
}
