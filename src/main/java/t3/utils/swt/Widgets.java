package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

/**
 * The program's widgets in their usual style.
 */
public enum Widgets {
    /** A bordered tree of full-width rows that may select several. */
    TREE;

    public Control create(Composite parent) {
        return new Tree(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
    }
}
