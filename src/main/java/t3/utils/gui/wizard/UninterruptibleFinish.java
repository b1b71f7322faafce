package t3.utils.gui.wizard;

/**
 * Marks a wizard page whose finishing must not be interrupted: while it finishes, its dialog
 * keeps its buttons disabled and does not close.
 */
public interface UninterruptibleFinish {
}
