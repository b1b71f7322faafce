package t3.utils.gui.chart.render;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Renders JavaFX scenes to PNG images. JavaFX runs embedded in the SWT display of the host
 * composite, as FXCanvas starts it: its application thread is the SWT thread, so both share
 * one GTK event loop.
 */
public class ChartRenderer
{
    /**
     * Must be created on the SWT thread.
     *
     * @param parent host composite.
     */
    public ChartRenderer( final Composite parent )
    {
        Display display = parent.getDisplay();

        try
        {
            Field eventProc = Display.class.getDeclaredField( "eventProc" );
            eventProc.setAccessible( true );
            System.setProperty( "com.sun.javafx.application.type", "FXCanvas" );
            System.setProperty( "javafx.embed.isEventThread", "true" );
            System.setProperty( "javafx.embed.eventProc", String.valueOf( eventProc.getLong( display ) ) );
            Platform.startup( () -> {} );
        }
        catch( IllegalStateException e )
        {
            // the toolkit is already running.
        }
        catch( ReflectiveOperationException e )
        {
            throw new IllegalStateException( "JavaFX cannot be embedded in this SWT display", e );
        }
    }

    /**
     * Render a scene on the JavaFX thread.
     *
     * @param sceneSupplier makes the scene, or none.
     * @param owner the job the image is for; once it is done, nothing more is rendered.
     * @return the PNG image, or null when no scene was made or the owner is done.
     */
    public CompletableFuture<byte[]> render( final Supplier<Optional<Scene>> sceneSupplier, final CompletableFuture<?> owner )
    {
        CompletableFuture<byte[]> result = new CompletableFuture<>();

        Platform.runLater( () -> {
            try
            {
                Optional<Scene> scene = owner.isDone() ? Optional.empty() : sceneSupplier.get();
                byte[] png = null;

                if( scene.isPresent() )
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write( SwingFXUtils.fromFXImage( scene.get().snapshot( null ), null ), "png", out );
                    png = out.toByteArray();
                }

                result.complete( png );
            }
            catch( Exception e )
            {
                result.completeExceptionally( e );
            }
        } );

        return result;
    }
}
