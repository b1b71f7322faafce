package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * A view that a {@link SearchBar} searches.
 */
public interface SearchableView {
    void updateFilter(boolean hideText, boolean caseSensitive);

    /**
     * @return the number of matches
     */
    int search(String text, boolean caseSensitive, boolean regexp);

    boolean isSearchFocused();

    void focusSearch();

    void onSearchShow();

    void onSearchHide();

    boolean hasSearchText();

    void resetSearch();

    boolean supports(int flag);

    /**
     * @return the hint shown in the empty search field
     */
    String getSearchLabel();

    void configureMenu(Menu menu);

    void onSearchToggled(boolean shown);

    boolean hasFilter();

    boolean isSearchDisposed();
}
