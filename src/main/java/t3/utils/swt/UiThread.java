package t3.utils.swt;

import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.widgets.Display;

/**
 * Helpers for work that belongs on the SWT display thread.
 */
public final class UiThread
{
    private UiThread()
    {
    }

    /**
     * Complete a future on the display thread: exceptionally when the value is a Throwable,
     * normally with the value otherwise.
     */
    public static void complete( final CompletableFuture<Object> future, final Object value )
    {
        Display.getDefault().asyncExec( () -> {
            if( value instanceof Throwable )
                future.completeExceptionally( (Throwable) value );
            else
                future.complete( value );
        } );
    }
}
