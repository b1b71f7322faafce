/*
 * Supplies bookmark tree content from the filtered base provider, narrowed by flags fixed at
 * construction and by the tab last passed to setCurrentTab. Top-level elements are kept only if
 * they are ContentRoot instances. Children are kept only if they are SavedQueryNode instances that
 * pass isVisible. fireRefresh runs the registered Runnable callbacks in the order they were added.
 */
package t3.dataman.gui.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

import t3.app.QueryCategory;
import t3.app.QueryType;
import t3.model.tree.TreeModelItem;
import app.tree.dnd.ContentRoot;
import app.tree.dnd.FilteredTreeContentProvider;
import app.tree.dnd.SavedQueryNode;
import app.tree.dnd.MyResourcesRoot;
import t3.dataman.gui.MainWindow;
import t3.dataman.gui.aggregation.editor.AggregationQueryType;
import t3.dataman.gui.shell.IntelliShellQueryType;
import t3.dataman.gui.sql.SqlQueryType;
import t3.utils.querybookmarks.BookmarkEntry;
import t3.utils.tab.ui.common.TabType;

public class BookmarkContentProvider extends FilteredTreeContentProvider implements ITreeContentProvider {

	/**
	 * Synchronized and insertion-ordered: callbacks run in the order added, and adding the same
	 * Runnable twice keeps one entry.
	 */
	protected final Set refreshCallbacks = Collections.synchronizedSet(new LinkedHashSet());

	private final boolean expandableOnly;
	private final boolean editableOnly;

	/**
	 * Compared against TabType constants in isVisible; any other value, including null, leaves
	 * every saved query visible.
	 */
	private Object currentTab;

	public BookmarkContentProvider(final TreeViewer viewer, final boolean expandable, final boolean editableOnly) {
		super(MainWindow.getInstance(), viewer, QueryCategory.BOOKMARK);
		expandableOnly = expandable;
		this.editableOnly = editableOnly;
	}

	public void setCurrentTab(final Object tab) {
		currentTab = tab;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		// With editableOnly false every ContentRoot passes; with it true, only those whose
		// isEditable returns true.
		return Arrays
			.stream(super.getElements(inputElement))
			.filter(ContentRoot.class::isInstance)
			.map(ContentRoot.class::cast).filter(v -> editableOnly ? v.isEditable() : true)
			.toArray();
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		return filterTrees(super.getChildren(parentElement));
	}

	public MyResourcesRoot getRootElement() {
		return rootElement;
	}

	private Object[] filterTrees(final Object[] trees) {
		return Arrays.stream(trees)
			.filter(SavedQueryNode.class::isInstance)
			.map(SavedQueryNode.class::cast)
			.filter(this::isVisible).toArray();
	}

	/**
	 * The rules apply in order. A node without an item is hidden and a folder is always shown. A
	 * non-folder is hidden when expandableOnly is set; otherwise its query type must match the one
	 * the current tab uses.
	 */
	private boolean isVisible(final SavedQueryNode tree) {
		final TreeModelItem item = tree.getItem();
		if (item == null) return false;

		if (item.getResource().isFolder()) return true;
		if (!item.getResource().isFolder() && expandableOnly) return false;

		final QueryType type = item.getResource().getType();

		// The collection and export-query tabs share the bookmark query type; the aggregation
		// editor and export-aggregation tabs share the aggregation type.
		if (Objects.equals(TabType.COLLECTION_TAB, currentTab) || Objects.equals(TabType.EXPORT_QUERY_TAB, currentTab)) {
			return BookmarkEntry.getQueryType().equals(type);
		} else if (Objects.equals(TabType.INTELLI_SHELL, currentTab)) {
			return IntelliShellQueryType.getQueryType().equals(type);
		} else if (Objects.equals(TabType.AGGREGATION_EDITOR, currentTab) || Objects.equals(TabType.EXPORT_AGGREGATION_TAB, currentTab)) {
			return AggregationQueryType.getQueryType().equals(type);
		} else if (Objects.equals(TabType.SQL_TAB, currentTab)) {
			return SqlQueryType.getQueryType().equals(type);
		} else {
			return true;
		}
	}

	@Override
	public void fireRefresh() {
		this.refreshCallbacks.forEach((Consumer) o -> ((Runnable) o).run());
	}

	public void addRefreshCallback(final Runnable callback) {
		this.refreshCallbacks.add(callback);
	}

	public void removeRefreshCallback(final Runnable callback) {
		this.refreshCallbacks.remove(callback);
	}
}
