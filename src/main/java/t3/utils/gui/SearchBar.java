package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A bar above a view with a search term: each change of the term searches the view and shows how
 * many matches it found. Dismissing the bar ends the view's search.
 */
public class SearchBar extends Composite {
    private final SearchableView view;
    private final Text term;
    private final Label matches;
    private boolean matchCase;
    private boolean filter;

    /**
     * The bar offers the term only; the close button comes when closable.
     */
    public SearchBar(Composite parent, int style, SearchableView view, boolean matchCase, boolean regexp, boolean navigation,
            boolean closable) {
        super(parent, style);
        this.view = view;
        this.matchCase = matchCase;
        setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        setLayout(new GridLayout(3, false));
        term = new Text(this, SWT.BORDER | SWT.SEARCH);
        term.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        matches = new Label(this, SWT.NONE);
        term.addModifyListener(e -> refresh());
        if (closable) {
            Button close = new Button(this, SWT.PUSH);
            close.setText("x");
            close.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> dismiss()));
        }
    }

    /**
     * Searches the view again for the term.
     */
    public void refresh() {
        matches.setText(view.search(term.getText(), matchCase, false) + " found");
        view.onSearchUpdated(false);
        layout();
    }

    /**
     * Sets whether the view hides what does not match the term and whether the search is case
     * sensitive.
     */
    public void updateFilter(boolean hide, boolean matchCase) {
        this.filter = hide;
        this.matchCase = matchCase;
    }

    /**
     * True while the view shows only what matches the term.
     */
    public boolean isFiltering() {
        return filter && hasText();
    }

    public boolean hasText() {
        return !term.getText().isEmpty();
    }

    public void clearText() {
        term.setText("");
    }

    /**
     * Forgets the search: the term is cleared, so the view shows everything again.
     */
    public void reset() {
        clearText();
    }

    public void setMargins(int left, int right, int top, int bottom) {
        GridLayout layout = (GridLayout) getLayout();
        layout.marginLeft = left;
        layout.marginRight = right;
        layout.marginTop = top;
        layout.marginBottom = bottom;
    }

    /**
     * Shows or hides the bar; a hidden bar takes no room in its parent's layout.
     */
    public void setOpen(boolean open, boolean focusTerm) {
        setVisible(open);
        ((GridData) getLayoutData()).exclude = !open;
        if (open && focusTerm) {
            term.setFocus();
        }
    }

    public boolean isOpen() {
        return getVisible();
    }

    public void relayout() {
        getParent().layout(true, true);
    }

    /**
     * Hides the bar, and the view shows its content without the search.
     */
    public void dismiss() {
        setOpen(false, false);
        relayout();
        view.onSearchUpdated(false);
    }

    public boolean isTermFocused() {
        return term.isFocusControl();
    }

    /**
     * @return the term searched for, "" when the bar is closed
     */
    public String getTerm() {
        return isOpen() ? term.getText() : "";
    }
}
