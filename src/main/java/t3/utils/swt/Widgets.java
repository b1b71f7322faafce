package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;

/**
 * The widgets the program makes alike.
 */
public enum Widgets {
    /** A tree with check boxes and whole-row selection. */
    TREE,
    /** A flat tool bar of buttons with their text to the right of the image. */
    TOOLBAR;

    public Control create(Composite parent) {
        return this == TREE ? new Tree(parent, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI)
                : new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
    }
}
