package t3.utils.gui;

/**
 * Where the focus of a tab's action goes.
 */
public enum FocusScope {
    TOP_LEVEL_TAB
}
