package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogTgSelectionAdapter extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	DialogTgSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	// No event fields are read; each selection calls pressTg on the dialog.
    	dialog.pressTg();    	    	
    }	
}
