/*
 * On mouse release, opens the export dialog's output file through the dialog's output opener; both
 * are read at click time.
 */
package t3.dataman.gui.mapping;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseReleaseAdapter extends MouseAdapter
{
    final ExportDialog dialog;

    MouseReleaseAdapter(ExportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        dialog.outputOpener.open(dialog.outputFile);
    }
}
