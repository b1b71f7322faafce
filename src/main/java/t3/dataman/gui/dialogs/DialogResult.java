package t3.dataman.gui.dialogs;

/**
 * A choice a dialog hands back to its caller when it closes.
 */
public interface DialogResult {
}
