package t3.utils.tab.ui.common;

/**
 * The kinds of tab in the main window's tab folder.
 */
public enum TabType {
    RESCHEMA_TAB
}
