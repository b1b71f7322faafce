/*
 * A callback that receives one SWT control at a time.
 */
package t3.utils.controls;

import org.eclipse.swt.widgets.Control;

public interface ControlVisitor {
    void visit(Control control);
}
