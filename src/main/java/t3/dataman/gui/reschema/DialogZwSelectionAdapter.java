package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogZwSelectionAdapter extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	DialogZwSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	// Every selection, whatever the event carries, goes straight to pressZw on the dialog.
    	dialog.pressZw();    	    	
    }	
}
