/*
 * Ties each feature view to a closable tab in one CTabFolder. Closing or unregistering the tab
 * disposes its view, and show selects a registered view's tab.
 */
package t3.dataman.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

/**
 * The feature tabs of a tab folder: a view registered gets its tab, and closing the tab disposes
 * the view.
 */
public class TabManager {
    private final CTabFolder folder;

    public TabManager(CTabFolder folder) {
        this.folder = folder;
    }

    public CTabFolder getFolder() {
        return folder;
    }

    public CTabItem register(String title, Control view) {
        CTabItem item = new CTabItem(folder, SWT.CLOSE);
        item.setText(title);
        item.setControl(view);
        // The item is disposed when the tab is closed or unregistered, and the view goes with it,
        // unless the view was already disposed.
        item.addDisposeListener(e -> {
            if (!view.isDisposed()) {
                view.dispose();
            }
        });
        folder.setSelection(item);
        return item;
    }

    public void unregister(Control view) {
        CTabItem item = find(view);
        if (item != null) {
            item.dispose();
        }
    }

    public void show(Control view) {
        CTabItem item = find(view);
        if (item != null) {
            folder.setSelection(item);
        }
    }

    private CTabItem find(Control view) {
        for (CTabItem item : folder.getItems()) {
            // Matches by identity with the item's control; an unknown view gives null, so
            // unregister and show then do nothing.
            if (!item.isDisposed() && item.getControl() == view) {
                return item;
            }
        }
        return null;
    }
}
