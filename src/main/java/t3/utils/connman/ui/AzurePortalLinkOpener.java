/*
 * Opens the Azure portal with the platform's default program when the selection event's text
 * equals its URL; other selections are ignored.
 */
package t3.utils.connman.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class AzurePortalLinkOpener extends SelectionAdapter {
    final AiSettingsDialog owner;
    AzurePortalLinkOpener(AiSettingsDialog owner) { this.owner = owner; }
    @Override public void widgetSelected(SelectionEvent e) {
        if (e.text.equals("https://portal.azure.com")) Program.launch("https://portal.azure.com");
    }
}
