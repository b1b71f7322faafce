/*
 * Opens the AI settings dialog from the main-window menu and checks three things: the key field's
 * mask can be toggled, both help links accept a selection event, and the chosen provider and key
 * survive OK and a reopen. t3.home points at a temporary folder, so the saved settings land there.
 */
package t3.utils.connman.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;

class AiSettingsDialogTest {

    @Test
    void keyIsShownAndHiddenProviderIsKeptAndPortalLinkLaunches(@TempDir Path home) {
        System.setProperty("t3.home", home.toString());
        MainWindow window = new MainWindow(Display.getDefault());
        try {
            MainWindowDriver.click(window, "AI Settings...");
            AiSettingsDialog panel = MainWindowDriver.dialog(AiSettingsDialog.class);
            // The starting echo char is kept so the second toggle can be checked to restore
            // exactly the same mask; '\0' means the text is shown in clear.
            char mask = panel.passwordField.getEchoChar();
            assertNotEquals('\0', mask);
            panel.passwordField.setText("sk-123");
            // Each selection event flips visibility: the first one shows the key and switches the
            // icon to HidePassword, and the second restores the mask and the ShowPassword icon.
            panel.visibilityButton.notifyListeners(SWT.Selection, new Event());
            assertEquals('\0', panel.passwordField.getEchoChar());
            assertSame(ImageFactory.get(ImageKind.HidePassword), panel.visibilityButton.getImage());
            panel.visibilityButton.notifyListeners(SWT.Selection, new Event());
            assertEquals(mask, panel.passwordField.getEchoChar());
            assertSame(ImageFactory.get(ImageKind.ShowPassword), panel.visibilityButton.getImage());

            // Program.launch hands the address to the desktop (nothing opens without a browser).
            Event link = new Event();
            link.text = "https://portal.azure.com";
            panel.keyLink.notifyListeners(SWT.Selection, link);
            panel.deploymentLink.notifyListeners(SWT.Selection, link);

            // The combo index is taken from the enum ordinal, so this relies on the combo listing
            // providers in AiProvider declaration order.
            panel.providerCombo.select(AiProvider.AZUREAI.ordinal());
            // okPressed stores the settings; opening the dialog again from the menu then reads
            // them back, which the last two assertions check.
            panel.okPressed();
            MainWindowDriver.click(window, "AI Settings...");
            AiSettingsDialog again = MainWindowDriver.dialog(AiSettingsDialog.class);
            assertEquals("AzureAI", again.providerCombo.getText());
            assertEquals("sk-123", again.passwordField.getText());
        } finally {
            window.getShell().dispose();
        }
    }
}
