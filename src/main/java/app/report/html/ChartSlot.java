package app.report.html;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.scene.chart.Chart;

/**
 * One chart of a report section: how it is made, how its image becomes a write action, and that
 * action once the image exists.
 */
public class ChartSlot
{
    public Supplier<Optional<Chart>> chartSupplier;
    public Function<byte[], Runnable> imageHandler;

    /** Inserts the chart image into the section; null while there is no image. */
    public Runnable writeAction;
}
