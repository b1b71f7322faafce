/*
 * Launches the Azure portal with the platform's default program when a selected link's text is
 * exactly the portal URL.
 */
package t3.utils.connman.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the Azure portal when its link is selected.
 */
class AzurePortalLinkListener extends SelectionAdapter {
    final AiSettingsDialog owner;

    AzurePortalLinkListener(AiSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // For an SWT Link, e.text holds the href, or the link text when there is no href, so any
        // other link does nothing.
        if (e.text.equals("https://portal.azure.com")) {
            Program.launch("https://portal.azure.com");
        }
    }
}
