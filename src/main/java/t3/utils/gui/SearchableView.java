package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * A view that a {@link SearchBar} searches.
 */
public interface SearchableView {
    void setSearchVisible(boolean isSearchVisible, boolean focusTerm);

    /**
     * @return the number of matches
     */
    int search(String searchTerm, boolean isMatchCase, boolean isRegexp);

    void closeSearch();

    boolean canNavigate(int dir);

    void clearMatches();

    boolean isRegexSupported();

    void selectNextMatch();

    void selectPreviousMatch();

    boolean isSearchActive();

    String getSearchStatus();

    void fillSearchMenu(Menu searchMenu);

    /**
     * The search changed: the view shows it again.
     *
     * @param treeRefresh true when the update was a refresh of the tree only
     */
    void onSearchUpdated(boolean treeRefresh);

    boolean isSearchFocused();

    boolean isViewDisposed();
}
