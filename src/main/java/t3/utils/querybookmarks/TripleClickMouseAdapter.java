/*
 * Selects all text of the given styled text area when a mouse press reports a click count of
 * exactly three; other presses do nothing here.
 */
package t3.utils.querybookmarks;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TripleClickMouseAdapter extends MouseAdapter {
    final StyledText textArea;
    final QueryEditor owner;

    TripleClickMouseAdapter(QueryEditor owner, StyledText textArea) {
        this.owner = owner;
        this.textArea = textArea;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (e.count == 3) { // triple click registered
            textArea.invokeAction(ST.SELECT_ALL);
        }
    }
}
