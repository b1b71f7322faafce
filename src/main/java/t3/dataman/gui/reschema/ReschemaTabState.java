/*
 * Holds the state of a reschema tab: it reports format version 2 and the type name
 * "ReschemaTabState", ties the tab to the RESCHEMA feature, and builds the tab's panel.
 */
package t3.dataman.gui.reschema;

import java.util.Map;

import t3.utils.AppFeature;
import t3.utils.tabs.Tab;
import t3.utils.tabs.TabState;
import t3.utils.tab.ui.common.TabType;

public class ReschemaTabState extends TabState {

	public ReschemaTabState() {}
	
	/**
	 * Rebuilds state from a map, which is passed unchanged to TabState.
	 */
	public ReschemaTabState(final Map map) {
		super(map);		
	}
	
	@Override
	public int getVersion() {
		return 2;
	}
	
    @Override
    public String getType() {
		return "ReschemaTabState";
	}
	
    public ReschemaTabPanel createPanel(final TabType tabType) {
    	return new ReschemaTabPanel(this, tabType);
    }
    
    @Override
    public AppFeature getAppFeature() {
    	return AppFeature.RESCHEMA;
    }    

	@Override
	public Tab createTab(final TabType tabType) {
		// Delegates to createPanel, so each call yields a new ReschemaTabPanel bound to this
		// state.
		return createPanel(tabType);
	}	
}
