package sharing.access.ui;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

import app.tree.dnd.TreeNode;
import t3.utils.swt.ContentBinder;
import t3.utils.swt.UiThread;

/**
 * Fills a copy tree's viewer from its provider once the widget is built: every node is shown
 * (expanded), and the tree is laid out when it is full.
 */
class TreeBinder implements ContentBinder {
    final AbstractCopyTree owner;
    final TreeViewer viewer;

    TreeBinder(AbstractCopyTree owner, TreeViewer viewer) {
        this.owner = owner;
        this.viewer = viewer;
    }

    @Override
    public void bind(Consumer<TreeNode> onLoaded) {
        viewer.setContentProvider((IContentProvider) owner.rootProvider);
        UiThread.asyncExec(() -> {
            if (owner.isDisposed()) {
                return;
            }
            viewer.setInput(owner.rootProvider.getRoots());
            viewer.expandAll();
            loaded(viewer.getTree().getItems(), onLoaded);
            if (owner.getLayoutDeferred()) {
                owner.setLayoutDeferred(false);
            }
        });
    }

    private static void loaded(TreeItem[] items, Consumer<TreeNode> onLoaded) {
        for (TreeItem item : items) {
            onLoaded.accept((TreeNode) item.getData());
            loaded(item.getItems(), onLoaded);
        }
    }
}
