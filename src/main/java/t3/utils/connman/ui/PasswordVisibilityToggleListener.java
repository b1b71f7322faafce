/*
 * Toggles the owner's password field between masked and plain text when the button is selected,
 * and swaps the button icon to match.
 */
package t3.utils.connman.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;

class PasswordVisibilityToggleListener extends SelectionAdapter {
    final AiSettingsDialog owner;
    PasswordVisibilityToggleListener(AiSettingsDialog owner) { this.owner = owner; }
    @Override
    public void widgetSelected(SelectionEvent e) {
        // An echo char of '\0' means the text is shown in plain, so this click restores the
        // owner's mask character.
        if (owner.passwordField.getEchoChar() == '\0') {
            owner.passwordField.setEchoChar(owner.echoChar);
            owner.visibilityButton.setImage(ImageFactory.get(ImageKind.ShowPassword));
        } else {
            // Clearing the echo char reveals the typed text.
            owner.passwordField.setEchoChar('\0');
            owner.visibilityButton.setImage(ImageFactory.get(ImageKind.HidePassword));
        }
    }
}
