package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Behaves exactly like DialogZwSelectionAdapter: any selection calls pressZw on the dialog.
 */
class DialogZwSelectionAdapter2 extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	DialogZwSelectionAdapter2(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	dialog.pressZw();        	    	
    }	
}
