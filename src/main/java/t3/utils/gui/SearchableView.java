package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * A view that a {@link SearchBar} searches.
 */
public interface SearchableView {
    /**
     * Sets whether what does not match is hidden and whether the search is case sensitive.
     */
    void updateFilter(boolean hideText, boolean caseSensitive);

    /**
     * Searches the view for the text.
     *
     * @return the number of matches
     */
    int search(String text, boolean caseSensitive, boolean regexp);

    boolean isSearchFocused();

    void focusSearch();

    void onSearchShow();

    void onSearchHide();

    boolean hasSearchText();

    void resetSearch();

    /**
     * Whether the view supports the search option (an SWT style bit).
     */
    boolean supports(int flag);

    /**
     * @return the hint shown in the empty search field
     */
    String getSearchLabel();

    /**
     * Adds the view's items to the menu of the search field.
     */
    void configureMenu(Menu menu);

    void onSearchToggled(boolean shown);

    boolean hasFilter();

    boolean isSearchDisposed();
}
