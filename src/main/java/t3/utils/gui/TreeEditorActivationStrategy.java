package t3.utils.gui;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.KeyListener;

/**
 * Cell editing of a tree that starts only from code or from one key, which edits the first
 * selected element in the first column.
 */
public class TreeEditorActivationStrategy extends ColumnViewerEditorActivationStrategy {

    public TreeEditorActivationStrategy(TreeViewer viewer, int keyCode) {
        super(viewer);
        // The key is heard here, since keyboard activation of the base class needs a focus cell.
        viewer.getTree().addKeyListener(KeyListener.keyPressedAdapter(e -> {
            Object selected = viewer.getStructuredSelection().getFirstElement();
            if (e.keyCode == keyCode && selected != null) {
                viewer.editElement(selected, 0);
            }
        }));
    }

    @Override
    protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
        return event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
    }
}
