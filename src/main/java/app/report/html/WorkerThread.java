package app.report.html;

/**
 * A named background thread; it does not keep the program running.
 */
public class WorkerThread extends Thread
{
    public WorkerThread( final Runnable task, final String name )
    {
        super( task, name );
        this.setDaemon( true );
    }
}
