/*
 * Relays the end of an export job to the export dialog on the UI thread: each callback removes the
 * job's task from the running-task registry and then shows success or failure in the dialog, if
 * the dialog still exists.
 */
package t3.dataman.gui.mapping;

import t3.utils.sqlexport.ExportJob;
import t3.utils.sqlexport.ExportListener;
import t3.utils.swt.UiThread;
import t3.utils.tasks.registry.RunningTaskRegistry;

class ExportCallback implements ExportListener
{
    final ExportDialog dialog;

    ExportCallback(ExportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onExportDone(ExportJob job, String message)
    {
        UiThread.runOnUiThread(() -> {
            RunningTaskRegistry.getInstance().remove(job.getTask().getId());

            // The registry entry is removed before this check, so the task is cleared even when
            // the dialog was closed during the export.
            if (dialog.isDisposed())
                return;

            dialog.showExportSucceeded();
        });
    }

    @Override
    public void onExportFailed(ExportJob job, Throwable error)
    {
        UiThread.runOnUiThread(() -> {
            RunningTaskRegistry.getInstance().remove(job.getTask().getId());

            if (dialog.isDisposed())
                return;

            dialog.showExportFailed();
        });
    }
}
