package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveFieldDownSelectionAdapter extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	MoveFieldDownSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	// The event is ignored; each selection simply calls moveFieldDown on the dialog.
    	dialog.moveFieldDown();    	    	
    }	
}
