package t3.utils.tabs.model.base;

import t3.utils.tab.ui.common.TabType;

/**
 * What a tree of saved queries is opened for, from the kind of tab whose queries it shows.
 */
public enum TabMode {
    SAVE_QUERY(TabType.COLLECTION_TAB),
    OPEN_QUERY(TabType.COLLECTION_TAB);

    private final TabType tabType;

    TabMode(TabType tabType) {
        this.tabType = tabType;
    }

    public TabType getTabType() {
        return tabType;
    }
}
