package t3.utils.gui;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Tree;

/**
 * A viewer of a tree made with check boxes (SWT.CHECK).
 */
public class CheckboxTree extends CheckboxTreeViewer {
    public CheckboxTree(Tree tree) {
        super(tree);
    }
}
