package t3.utils.tab.ui.common;

/**
 * The kinds of tab in the main window's tab folder.
 */
public enum TabType {
    RESCHEMA_TAB,
    COLLECTION_TAB,
    EXPORT_QUERY_TAB,
    INTELLI_SHELL,
    AGGREGATION_EDITOR,
    EXPORT_AGGREGATION_TAB,
    SQL_TAB
}
