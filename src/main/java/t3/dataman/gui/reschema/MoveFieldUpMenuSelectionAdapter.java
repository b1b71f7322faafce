package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Behaves exactly like MoveFieldUpSelectionAdapter: any selection calls moveFieldUp on the dialog.
 */
class MoveFieldUpMenuSelectionAdapter extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	MoveFieldUpMenuSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	dialog.moveFieldUp();        	    	
    }	
}
