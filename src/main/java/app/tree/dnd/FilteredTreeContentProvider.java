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
import t3.dataman.gui.tree.SavedQueryExpansionStore;
import t3.model.tree.node.DefaultRoot;
import t3.utils.gui.SearchBar;
import t3.utils.tabs.model.base.TabMode;
import utils.connman.SelectionStateProvider;

/**
 * Tree content of TreeNodes: the viewer's input is the collection of top-level nodes. It keeps
 * the selection across drops and learns, per drop, which item each dragged item became.
 * <p>
 * A tree of the BOOKMARK category shows the saved queries of each content root directly below
 * it, hides the saved queries whose name lacks the term of its search bar, and keeps the nodes
 * the user expanded in an expansion store.
 */
public class FilteredTreeContentProvider implements ITreeContentProvider, SelectionStateProvider,
        TreeDropAwareProvider, ResourceListener {
    protected final TreeViewer viewer;
    protected MyResourcesRoot rootElement;
    private final QueryCategory category;
    private final List<ContentRoot> roots = new ArrayList<>();
    private SearchBar searchBar;
    private SavedQueryExpansionStore expansion;
    private final Set<String> markedIds = new HashSet<>();
    /** Dragged id to the id of the item it became, for this drop. */
    private final Map<String, UUID> results = new HashMap<>();

    /**
     * @param window   the main window the tree lives in
     * @param category the category of queries the tree is for
     */
    public FilteredTreeContentProvider(MainWindow window, TreeViewer viewer, QueryCategory category) {
        this.viewer = viewer;
        this.category = category;
    }

    public void setSearchBar(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    /**
     * @param reload unused: the nodes read their stores whenever their children are asked for
     * @return the viewer's input: the top-level nodes, which load fills
     */
    public Object createInput(boolean reload) {
        return roots;
    }

    /**
     * Fills the top-level nodes with the user's own content root and shows them; the expansion
     * recorded for the mode is then kept by an expansion store.
     *
     * @param reload unused: the nodes read their stores whenever their children are asked for
     */
    public void load(boolean reload, TabMode mode) {
        roots.clear();
        rootElement = new DefaultRoot();
        roots.add(rootElement);
        viewer.refresh();
        expansion = new SavedQueryExpansionStore(viewer, roots, mode.name());
    }

    public Collection<ContentRoot> getRootNodes() {
        return roots;
    }

    @Override
    public List<?> getTreeElements() {
        return (List<?>) viewer.getInput();
    }

    /**
     * Shows the nodes recorded as expanded, and no other.
     */
    public void restoreExpandedState() {
        viewer.collapseAll();
        expansion.restoreExpanded(viewer);
    }

    public void onExpanded(TreeNode node) {
        expansion.addExpansion(node);
    }

    public void onCollapsed(TreeNode node) {
        expansion.setExpansion(node, false);
    }

    public void expandNode(TreeNode node) {
        viewer.expandToLevel(node, 1);
        expansion.addExpansion(node);
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return ((Collection<?>) inputElement).toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        TreeNode parent = category == QueryCategory.BOOKMARK && parentElement instanceof ContentRoot
                ? ((ContentRoot) parentElement).getSavedQueries() : (TreeNode) parentElement;
        return parent.getChildren().stream().filter(this::matchesSearch).toArray();
    }

    /**
     * Folders always match; a saved query matches when its name holds the term, whatever the case.
     */
    private boolean matchesSearch(TreeNode node) {
        return searchBar == null || node.isFolder() || node.getName().toLowerCase().contains(searchBar.getTerm().toLowerCase());
    }

    @Override
    public Object getParent(Object element) {
        TreeNode parent = ((TreeNode) element).getParent();
        return category == QueryCategory.BOOKMARK && parent instanceof QueriesFolderNode ? parent.getParent() : parent;
    }

    @Override
    public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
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
