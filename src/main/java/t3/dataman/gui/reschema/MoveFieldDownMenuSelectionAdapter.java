package t3.dataman.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Same effect as MoveFieldDownSelectionAdapter: each selection forwards to moveFieldDown, event unused.
 */
class MoveFieldDownMenuSelectionAdapter extends SelectionAdapter {

	final ReschemaDialog dialog;
	
	MoveFieldDownMenuSelectionAdapter(final ReschemaDialog dialog) {		
		this.dialog = dialog;
	}
	
    @Override
    public void widgetSelected(final SelectionEvent event) {        	
    	dialog.moveFieldDown();        	    	
    }	
}
