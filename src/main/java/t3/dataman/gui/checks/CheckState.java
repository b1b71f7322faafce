package t3.dataman.gui.checks;

/**
 * Whether a node of a check box tree is checked.
 */
public enum CheckState {
    CHECKED,
    UNCHECKED
}
