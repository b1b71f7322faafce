package t3.utils.gui;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search field over a view: each change of the text searches the view again.
 */
public class SearchBar extends Composite {
    private final SearchableView view;
    private final Text text;
    private boolean caseSensitive;
    private final boolean regexp;
    private boolean filter;

    /**
     * @param caseSensitive whether the search starts case sensitive
     * @param regexp        whether the view is told to take the text as a regular expression
     * @param filter        whether the view starts hiding what does not match
     * @param visible       whether the bar starts shown
     */
    public SearchBar(Composite parent, int style, SearchableView view, boolean caseSensitive, boolean regexp,
            boolean filter, boolean visible) {
        super(parent, style);
        this.view = view;
        this.caseSensitive = caseSensitive;
        this.regexp = regexp;
        this.filter = filter;
        setLayout(new GridLayout());
        text = new Text(this, SWT.SEARCH | SWT.ICON_CANCEL);
        text.setMessage(view.getSearchLabel().isEmpty() ? "Search" : view.getSearchLabel());
        GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
        text.addModifyListener(e -> refresh());
        setVisible(visible);
    }

    /**
     * Sets whether the view hides what does not match and whether the search is case sensitive.
     */
    public void updateFilter(boolean hide, boolean caseSensitive) {
        this.filter = hide;
        this.caseSensitive = caseSensitive;
    }

    /**
     * Searches the view again for the current text.
     */
    public void refresh() {
        view.search(text.getText(), caseSensitive, regexp);
    }

    /**
     * Forgets the search: the text is cleared, so the view shows everything again.
     */
    public void reset() {
        clearText();
    }

    public boolean hasText() {
        return !text.getText().isEmpty();
    }

    public void clearText() {
        text.setText("");
    }

    /**
     * True while the view shows only what matches the text.
     */
    public boolean isFiltering() {
        return filter && hasText();
    }
}
