package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;

/**
 * The program's widgets in their usual style.
 */
public enum Widgets {
    /** A bordered tree of full-width rows that may select several. */
    TREE,
    /** The same tree with a check box on each row. */
    CHECK_TREE,
    /** A flat tool bar of buttons with their text to the right of the image. */
    TOOLBAR;

    public Control create(Composite parent) {
        return switch (this) {
            case TREE -> new Tree(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
            case CHECK_TREE -> new Tree(parent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
            case TOOLBAR -> new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        };
    }
}
