package t3.utils.tabs;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A feature tab of the main window's tab folder, built by its {@link TabState}.
 */
public interface Tab {

    String getTitle();

    /**
     * Builds the tab's widgets in the tab folder.
     */
    Control createControl(Composite parent);
}
