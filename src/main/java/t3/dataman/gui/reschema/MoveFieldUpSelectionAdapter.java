package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveFieldUpSelectionAdapter extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	MoveFieldUpSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	// Every selection, whatever the event carries, goes straight to moveFieldUp on the dialog.
    	dialog.moveFieldUp();    	    	
    }	
}
