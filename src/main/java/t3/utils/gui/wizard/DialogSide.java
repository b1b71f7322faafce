package t3.utils.gui.wizard;

/**
 * The side of the parent window a wizard dialog opens at.
 */
public enum DialogSide {
    LEFT,
    RIGHT
}
