/*
 * Forwards each SWT selection to pressOp on the tab panel given at construction, without reading
 * the event.
 */
package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabOpSelectionAdapter extends SelectionAdapter {

	final ReschemaTabPanel tab;
	
	TabOpSelectionAdapter(final ReschemaTabPanel tab) {			
		this.tab = tab;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {               
    	tab.pressOp();
    }	
}
