package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Same effect as DialogZxSelectionAdapter: each selection forwards to pressZx, event unused.
 */
class DialogZxSelectionAdapter2 extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	DialogZxSelectionAdapter2(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	dialog.pressZx();        	    	
    }	
}
