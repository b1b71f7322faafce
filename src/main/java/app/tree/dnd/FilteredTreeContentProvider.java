package app.tree.dnd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

import t3.app.QueryCategory;
import t3.dataman.gui.MainWindow;
import t3.dataman.gui.providers.ContentProviders.TreeDropAwareProvider;
import utils.connman.SelectionStateProvider;

/**
 * Tree content of TreeNodes: the viewer's input is the collection of top-level nodes. It keeps
 * the selection across drops and learns, per drop, which item each dragged item became.
 */
public class FilteredTreeContentProvider implements ITreeContentProvider, SelectionStateProvider,
        TreeDropAwareProvider, ResourceListener {
    protected final TreeViewer viewer;
    protected SavedQueryResource rootElement;
    private final Set<String> markedIds = new HashSet<>();
    /** Dragged id to the id of the item it became, for this drop. */
    private final Map<String, UUID> results = new HashMap<>();

    /**
     * @param window   the main window the tree lives in
     * @param category the category of queries the tree is for
     */
    public FilteredTreeContentProvider(MainWindow window, TreeViewer viewer, QueryCategory category) {
        this.viewer = viewer;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return ((Collection<?>) inputElement).toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return ((TreeNode) parentElement).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element) {
        return ((TreeNode) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        return !((TreeNode) element).getChildren().isEmpty();
    }

    /**
     * Runs after the content changed and the tree was refreshed; nothing more by default.
     */
    public void fireRefresh() {
    }

    @Override
    public void notifyChanged(ContentRoot root) {
        viewer.refresh(root);
        fireRefresh();
    }

    @Override
    public Set<String> getSelectionState() {
        return viewer.getStructuredSelection().stream().filter(ResourceNode.class::isInstance)
                .map(n -> ((ResourceNode) n).getIdString()).collect(Collectors.toSet());
    }

    @Override
    public void restoreSelection(Set<String> ids) {
        List<Object> found = new ArrayList<>();
        collect((Collection<?>) viewer.getInput(), ids, found);
        viewer.setSelection(new StructuredSelection(found), true);
    }

    private static void collect(Collection<?> nodes, Set<String> ids, List<Object> found) {
        for (Object node : nodes) {
            if (node instanceof ResourceNode && ids.contains(((ResourceNode) node).getIdString())) {
                found.add(node);
            }
            collect(((TreeNode) node).getChildren(), ids, found);
        }
    }

    @Override
    public void reset() {
        markedIds.clear();
        results.clear();
    }

    @Override
    public void markIds(List<String> ids) {
        markedIds.addAll(ids);
    }

    @Override
    public void notifyPair(UUID oldId, UUID newId) {
        if (markedIds.contains(oldId.toString())) {
            results.put(oldId.toString(), newId);
        }
    }

    @Override
    public Collection<UUID> getResults() {
        return new ArrayList<>(results.values());
    }

    @Override
    public void setSelection(List<UUID> ids) {
        restoreSelection(new HashSet<>(resolveSelection(ids.stream().map(UUID::toString).toList())));
    }

    @Override
    public List<String> resolveSelection(List<String> ids) {
        return ids.stream().map(id -> results.containsKey(id) ? results.get(id).toString() : id).toList();
    }
}
