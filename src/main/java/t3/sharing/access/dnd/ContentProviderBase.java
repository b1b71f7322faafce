package t3.sharing.access.dnd;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

import app.tree.dnd.TreeNode;
import t3.sharing.access.tree.TreeProvider;

/**
 * Tree content whose top-level nodes are the ordered list items, which the subclass loads.
 */
public abstract class ContentProviderBase implements ITreeContentProvider, TreeProvider {
    protected final List<TreeNode> items = new ArrayList<>();

    @Override
    public List<TreeNode> getRoots() {
        return items;
    }
}
