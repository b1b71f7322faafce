/*
 * Shows a sharing access list in a tree viewer, one PermissionNode per row, with avatar and
 * access-level columns plus a revoke column when the level is null or ADMIN. The list given to
 * setEntries stays the master list, and refreshItems turns it or a search-filtered copy into the
 * array the viewer shows. Search narrows only that array, while revoking removes nodes from the
 * master list and passes it to the change listener. Entries must be set before createColumns runs,
 * since it builds nothing when they are null.
 */
package sharing.access.ui;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;

import t3.sharing.AccessLevel;
import t3.utils.TreePanelBase;
import t3.utils.gui.FontFactory;
import t3.utils.gui.FontKind;
import t3.utils.gui.MenuItemWrapper;
import t3.utils.gui.SearchBar;
import t3.utils.gui.SearchableView;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;
import t3.utils.swt.GridLayoutBuilder;
import t3.utils.swt.LayoutFactory;
import t3.utils.swt.UiThread;
import t3.utils.viewers.LabelProviderAdapter;

public class AccessTreePanel extends TreePanelBase implements SearchableView {
	private List<PermissionNode> entries;
	private SearchBar searchBar = null;
	private PermissionNode[] items = new PermissionNode[0];
	private Consumer<List<PermissionNode>> changeListener;
	/**
	 * With null, AccessEditingSupport lets every row except the signed-in account's own be edited,
	 * and the revoke column is still built; with any other level, editing needs ADMIN.
	 */
	final AccessLevel accessLevel;
	final Image expandIcon = ImageFactory.get(ImageKind.ExpandDown);
	final Image deleteIcon = ImageFactory.get(ImageKind.Delete);

	
	public AccessTreePanel(Composite parent,
    		AccessLevel accessLevel, List<PermissionNode> entries) {
		this(parent, null, accessLevel, entries);
    } 
	
	public AccessTreePanel(Composite parent, Composite parentSearchBar,
			AccessLevel accessLevel, List<PermissionNode> entries) {
		super(parent);
		this.accessLevel = accessLevel;
		// Entries are set first because createColumns reads them; the search bar is only created
		// afterwards.
		setEntries(entries);
		createColumns();
		if (parentSearchBar != null) {
			searchBar = createSearchBar(parentSearchBar);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		treeViewer.getTree().setEnabled(enabled);
	}
	
	
	public void setEntries(List<PermissionNode> accessList) {
		// The caller's list itself is kept, not a copy, so revokeAccess later removes nodes from
		// that same list.
		entries = accessList;
		refreshItems(entries);
		if (!UiThread.isUnavailable(searchBar)) {
			searchBar.reset();
		}
	}



	public PermissionNode[] refreshItems(List<PermissionNode> entries) {
		// A null list keeps the current array and viewer input; otherwise the list is copied into
		// a new array that becomes the viewer input, and that array's length is what search
		// reports as the match count.
		if (entries == null) {
			return items;
		}
		items = entries.toArray(sz -> new PermissionNode[sz]);
		TreeViewer viewer = getViewer();
		if (viewer != null) {
			viewer.setInput(items);
		}
		return items;
	}
	
	private SearchBar createSearchBar(Composite parent) {
		SearchBar searchBar = new SearchBar(parent, SWT.NONE, this, false, false, false, true);
		searchBar.setLayout(LayoutFactory.create().build());
		searchBar.setLayoutData(GridLayoutBuilder.create().grab(true, false).build());
		searchBar.updateFilter(true, false);
		return searchBar;
	}
	
	/**
	 * In addition to the base class' first label column, show an avatar column, an access level column
	 * and, for admins, a revoke icon column.
	 */
	protected void createColumns() {
		if (entries != null) {
			// Column weights are relative: with the revoke column they split 80:13:20:10, which
			// gives the name column about 65 percent of the width (80 of 123).
			tableLayout.setColumnData(firstColumn.getColumn(), new ColumnWeightData(80));
			TreeViewerColumn colAvatar = new TreeViewerColumn(treeViewer, SWT.NONE, SWT.NONE);
			tableLayout.setColumnData(colAvatar.getColumn(), new ColumnWeightData(13));

			colAvatar.setLabelProvider(new AvatarLabelProvider(this,
					new LabelProviderAdapter(new ColumnLabelProvider())));
			
			// One instance serves both the access editor and the revoke icon painter, so both
			// follow the same canEdit rule.
			AccessEditingSupport editingSupport = new AccessEditingSupport(this);
			TreeViewerColumn colAccessLevel = new TreeViewerColumn(treeViewer, SWT.NONE);
			tableLayout.setColumnData(colAccessLevel.getColumn(), new ColumnWeightData(20));
			colAccessLevel.getColumn().setText("Access");
			colAccessLevel.setEditingSupport(editingSupport);
			Rectangle[] accessClippingHolder = new Rectangle[1];
			colAccessLevel.setLabelProvider(new StyledAccessLabelProvider(this,
					new LabelProviderAdapter(new ColumnLabelProvider()), accessClippingHolder, editingSupport));

      if (accessLevel == null || accessLevel == AccessLevel.ADMIN) {
				TreeViewerColumn colRevokeIcon = new TreeViewerColumn(treeViewer, SWT.NONE);
				tableLayout.setColumnData(colRevokeIcon.getColumn(), new ColumnWeightData(10));
				// A one-element array in which RevokeIconLabelProvider caches the first painted
				// cell's clipping rectangle for all rows.
				Rectangle[] clippingHolder = new Rectangle[1];
				colRevokeIcon.setLabelProvider(new RevokeIconLabelProvider(this,
						new LabelProviderAdapter(new ColumnLabelProvider()), editingSupport, clippingHolder));
				colRevokeIcon.setEditingSupport(new RevokeEditingSupport(this, getViewer()));
			}

      createContextMenu();
    }
  }
	

	/**
	 * True when any character lies outside ASCII letters, digits and space; for example "AN" gives
	 * false and "J." gives true.
	 */
	final boolean containsSpecialChars(String text) {
		return Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE).matcher(text).find();
	}
	
	@Override
	protected Color getForeground(Object element) {
		// Dark gray goes to active nodes here and to inactive nodes in getInactiveForeground;
		// every other element uses the base colours.
		if (element instanceof PermissionNode && ((PermissionNode) element).isActive()) {
			return Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
		}
		return super.getForeground(element);
	}
	
	@Override
	protected Color getInactiveForeground(Object element) {
		if (element instanceof PermissionNode && !((PermissionNode) element).isActive()) {
			return Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
		}
		return super.getInactiveForeground(element);	
	}
	
	@Override
	protected Font getFont(Object element) {
	  if (element instanceof PermissionNode && !((PermissionNode) element).getDisplayName().isEmpty()) {
	  	return FontFactory.get(FontKind.TEAMSHARING_EMAIL_FONT, Display.getDefault());
	  }
		return super.getFont(element);
	}
	
	public void setChangeListener(Consumer<List<PermissionNode>> changeListener) {
		this.changeListener = changeListener;
	}
	
	// Menu-related methods
	
	public void createContextMenu() {
		Tree tree = getViewer().getTree();
		Menu menu = new Menu(tree);
		tree.setMenu(menu);
		menu.addMenuListener(new ContextMenuListener(this, menu));
	}
	
	public void hideMenu(Menu menu) {
		menu.setVisible(false);
	}
	
	protected void populateMenu(Menu menu) {
		// The same Menu is refilled on each call, so old items are disposed first to keep them
		// from piling up. The level submenu is always added, in the order ADMIN, READWRITE,
		// READONLY. The revoke item is added only when the first selected element is a node that
		// canRevoke allows.
		MenuItem[] items = menu.getItems();
		for (MenuItem item : items) {
			item.dispose();
		}
		Menu changeRoleMenu = createSubMenu(menu, "&Change access level");
		addAccessItem(changeRoleMenu, AccessLevel.ADMIN);
		addAccessItem(changeRoleMenu, AccessLevel.READWRITE);
		addAccessItem(changeRoleMenu, AccessLevel.READONLY);
		TreeSelection selection = (TreeSelection) getViewer().getSelection();
		Object selected = selection.getFirstElement();
		if (selected instanceof PermissionNode) {
			PermissionNode node = (PermissionNode) selected;
			// Revoke Access option
			if (canRevoke(node)) {
				MenuItem revokeMenuItem = new MenuItem(menu, SWT.PUSH);
				revokeMenuItem.setText("&Revoke access");
				revokeMenuItem.addListener(SWT.Selection, e -> revokeAccess(node));
			}
		}
	}
	
	void revokeAccess(PermissionNode node) {
		// Checked again at click time, since entries may have changed after the menu was built.
		// The listener gets the master list, and reloading the viewer from that list drops any
		// search filter.
		if (canRevoke(node)) {
			entries.remove(node);
			changeListener.accept(entries);
			refreshItems(entries);
		}
	}
	
	final boolean canRevoke(PermissionNode node) {
		// Non-admins can always be revoked; an admin can be revoked only if another active admin
		// remains in the full list. For example, with admins A (active) and B (inactive), revoking
		// A gives false and revoking B gives true.
		if (node.getAccessLevel() != AccessLevel.ADMIN) return true;
		// Allow revoking the admin if there is another active admin
		for (PermissionNode entry : entries) {
			if (!Objects.equals(node,  entry) && entry.isActive()) {
				if (entry.getAccessLevel() == AccessLevel.ADMIN) return true; 
			}
		}
		return false;
	}
	
	protected static Menu createSubMenu(Menu menu, String label) {
		MenuItem cascadeItem = new MenuItem(menu, SWT.CASCADE);
		cascadeItem.setText(label);
		Menu subMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
		cascadeItem.setMenu(subMenu);
		return subMenu;
	}
	
	protected MenuItem addAccessItem(Menu menu, AccessLevel role) {
		// The leading ampersand makes the first letter of the level name the item's mnemonic.
		MenuItem menuItem = createMenuItem(menu, "&" + role.getDisplayName());
		menuItem.addSelectionListener(new AccessLevelMenuListener(this, role));
		return menuItem;
	}
	
	private static MenuItemWrapper createMenuItem(Menu menu, String label) {
		MenuItemWrapper item = new MenuItemWrapper(menu, SWT.PUSH);
		item.setText(label);
		return item;
	}
	
	
	// Filtering methods
	
	@Override
	public void updateFilter(boolean hideText, boolean caseSensitive) {
		if (UiThread.isUnavailable(searchBar)) {
			return;
		}
		searchBar.updateFilter(hideText, caseSensitive);
		searchBar.refresh();
	}


	@Override
	public int search(String text, boolean caseSensitive, boolean searchAllItems) {
		// The query is lowercased only when case is ignored, so it matches the lowercased email
		// and name. A node matches when its email contains the query or, if it has a display name,
		// that name does; "ann" finds "Joanne". Only the viewer's array is filtered, the master
		// list stays whole, and the number of matches is returned.
		String query = caseSensitive ? text : text.toLowerCase();
		return refreshItems(entries.stream().filter(node -> {
			return (caseSensitive ? node.getEmail() : node.getEmail().toLowerCase()).contains(query) ||
					!node.getDisplayName().isEmpty()
							&& (caseSensitive ? node.getDisplayName() : node.getDisplayName().toLowerCase()).contains(query);
		}).toList()).length;
	}


	@Override
	public boolean isSearchFocused() {
		return false;
	}


	@Override
	public void focusSearch() {
		
	}


	@Override
	public void onSearchShow() {
		
	}


	@Override
	public void onSearchHide() {
		
	}


	@Override
	public boolean hasSearchText() {
		if (UiThread.isUnavailable(searchBar)) {
			return false;
		}
		return searchBar.hasText();
	}


	@Override
	public void resetSearch() {
		if (UiThread.isUnavailable(searchBar)) {
			return;
		}
		if (searchBar.hasText()) {
			searchBar.clearText();
		}
	}


	@Override
	public boolean supports(int flag) {
		return true; // Searches are supported
	}


	@Override
	public String getSearchLabel() {
		return "";
	}


	@Override
	public void configureMenu(Menu menu) {

	}


	@Override
	public void onSearchToggled(boolean shown) {
		// Hiding the search panel reloads every entry, which undoes any search filtering.
		if (!shown) { // Reset the list on hiding the search panel 
			refreshItems(entries);
		}
	}

	@Override
	public boolean hasFilter() {
		if (UiThread.isUnavailable(searchBar)) {
			return false;
		}
		return searchBar.isFiltering();
	}

	@Override
	public boolean isSearchDisposed() {
		return isDisposed();
	}

}
