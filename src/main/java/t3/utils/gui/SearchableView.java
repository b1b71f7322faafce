package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * A view that a {@link SearchBar} searches. Besides searching, a view implements the parts of the
 * search it offers; the others do nothing by default.
 */
public interface SearchableView {
    /**
     * @return the number of matches
     */
    int search(String searchTerm, boolean isMatchCase, boolean isRegexp);

    boolean isSearchFocused();

    default void setSearchVisible(boolean isSearchVisible, boolean focusTerm) {
    }

    default void closeSearch() {
    }

    default boolean canNavigate(int dir) {
        return false;
    }

    default void clearMatches() {
    }

    default boolean isRegexSupported() {
        return false;
    }

    default void selectNextMatch() {
    }

    default void selectPreviousMatch() {
    }

    default boolean isSearchActive() {
        return false;
    }

    default String getSearchStatus() {
        return "";
    }

    default void fillSearchMenu(Menu searchMenu) {
    }

    /**
     * The search changed: the view shows it again.
     *
     * @param treeRefresh true when the update was a refresh of the tree only
     */
    default void onSearchUpdated(boolean treeRefresh) {
    }

    default boolean isViewDisposed() {
        return false;
    }

    /**
     * Sets whether what does not match is hidden and whether the search is case sensitive.
     */
    default void updateFilter(boolean hideText, boolean caseSensitive) {
    }

    default void focusSearch() {
    }

    default void onSearchShow() {
    }

    default void onSearchHide() {
    }

    default boolean hasSearchText() {
        return false;
    }

    default void resetSearch() {
    }

    default boolean supports(int flag) {
        return false;
    }

    default String getSearchLabel() {
        return "";
    }

    default void configureMenu(Menu menu) {
    }

    default void onSearchToggled(boolean shown) {
    }

    default boolean hasFilter() {
        return false;
    }

    default boolean isSearchDisposed() {
        return false;
    }
}
