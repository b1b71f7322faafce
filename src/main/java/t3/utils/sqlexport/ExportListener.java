package t3.utils.sqlexport;

/**
 * Told, on the export's thread, how an export ended.
 */
public interface ExportListener
{
    void onExportDone(ExportJob job, String message);

    void onExportFailed(ExportJob job, Throwable error);
}
