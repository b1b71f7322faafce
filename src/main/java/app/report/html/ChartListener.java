package app.report.html;

import t3.report.chart.ChartFactory;
import t3.report.schema.ArrayElementNode;
import t3.report.schema.NodeListener;

/**
 * Watches the type instance of a report section while its charts are converted: when the
 * analysis counts more values into it, an image made before shows stale counts, so it is not
 * inserted and the section is written without it.
 */
public class ChartListener implements NodeListener
{
    private final FieldEntry entry;

    public ChartListener( final ReportBase writer, final ChartFactory factory, final ReportWriter report, final FieldEntry entry )
    {
        this.entry = entry;
    }

    @Override
    public void nodeChanged( final ArrayElementNode node )
    {
        this.entry.charts.forEach( (s) -> s.writeAction = null );
    }
}
