package t3.utils.querybookmarks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Marks the find options as changed when "Allow disk use" is toggled.
 */
class DiskUseChangeListener extends SelectionAdapter {
    private final FindOptionsDialog dialog;

    DiskUseChangeListener(FindOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.changed = true;
    }
}
