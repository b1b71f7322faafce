/*
 * Forwards each SWT selection to the dialog's dropField, without reading the event.
 */
package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropFieldSelectionAdapter extends SelectionAdapter {

	/**
	 * Set once in the constructor; every selection acts on this dialog.
	 */
	final ReschemaDialog dialog;
	
	DropFieldSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {               
    	dialog.dropField();        	    	    	
    }	
}
