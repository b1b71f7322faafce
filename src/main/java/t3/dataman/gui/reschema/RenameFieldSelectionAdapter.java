package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameFieldSelectionAdapter extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	RenameFieldSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	// No event fields are read; each selection calls renameField on the dialog.
    	dialog.renameField();    	    	
    }	
}
