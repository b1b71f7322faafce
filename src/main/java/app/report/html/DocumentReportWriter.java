package app.report.html;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.report.chart.ChartFactory;
import t3.report.schema.ArrayElementNode;
import t3.report.schema.SchemaField;
import t3.report.schema.SchemaNodeBase;
import t3.utils.Strings2;
import t3.utils.swt.UiThread;
import t3.utils.gui.chart.render.ChartRenderer;

/**
 * Writes all discovered fields and their associated analytics to a report document.
 *
 * To generate the document, simply call {@link #generate(Composite, ReportWriter, File, TextSink)}
 * which will output progress information to the given text sink.
 *
 */
public class DocumentReportWriter extends ReportBase
{
    /**
     * Maximum length of user-supplied labels (user name, field names) in the report.
     */
    public static final int MAX_LABEL_LENGTH = 50;

    /**
     * Initialize a new instance with the given root node.
     *
     * @param root node to use.
     */
    public DocumentReportWriter( final SchemaNodeBase root )
    {
        super( root );
    }

    /**
     * Write report document.
     *
     * @param parent parent component used to render the charts.
     * @param report report template instance.
     * @param target target file.
     * @param redirect progress message redirect.
     */
    public CompletableFuture generate( final Composite parent, final ReportWriter report, final File target, final TextSink redirect  )
    {
        CompletableFuture cf = new CompletableFuture();
        TextSink            redir;

        // Progress text may arrive from worker threads, so it is posted to the SWT display thread;
        // once the future is cancelled, later messages are dropped.
        redir = (t) -> {
            if( cf.isCancelled() )
                return;

            Display.getDefault().asyncExec( () -> redirect.setText( t ) );
        };

        // Charts are only converted to images when the full report is written.
        if( isSummaryOnly() )
            this.writeDocumentBody( report, cf, redir, target );
        else
            this.convertCharts( parent, report, cf, redir ).whenComplete( (r, e) -> {
                // A failed chart conversion fails the returned future, and no document body is
                // written.
                if( e != null )
                {
                    cf.completeExceptionally( e );
                    return;
                }

                // The body is written only after every chart conversion has finished, because the
                // field sections run the write actions that conversion sets up.
                this.writeDocumentBody( report, cf, redir, target );
            } );

        return cf;
    }

    /**
     * Write the document body on a worker thread, insert the converted chart images and save the
     * document to the target file.
     *
     * @param report report template instance.
     * @param future future to complete with the target file, or exceptionally if an exception occurs.
     * @param redirect text redirect.
     * @param target target file.
     */
    private void writeDocumentBody( final ReportWriter report, final CompletableFuture future, final TextSink redirect, final File target )
    {
        redirect.setText( "Generating document body..." );

        WorkerThread worker = new WorkerThread( () -> {

            try
            {
                // The root comment is trimmed below, so it must not be null.
                String descr = this.analysis.rootNode.getComment();
                String mode = "[Custom]";

                // A blank root comment is replaced by a hint so the header never shows an empty
                // description.
                if( descr.trim().length() == 0 )
                    descr = "(No description available. To provide one, add a comment to the root node of the analysis)";

                // Scan modes not listed here keep the "[Custom]" label.
                switch( this.analysis.getScanMode() )
                {
                    case FIRST_DOCS: mode = "First documents"; break;
                    case LAST_DOCS:  mode = "Last documents"; break;
                    case RANDOM_DOCS:  mode = "Random sampling"; break;
                    case ALL_DOCS: mode = "All documents"; break;
                }

                // begin writing document.

                report.writeHeader(
                    "Analysis Report",
                    descr,
                    this.analysis.getDatabaseName() + "." + this.analysis.getCollectionName(),
                                "Duration:\t\t" + TimeUnit.SECONDS.convert( this.analysis.getDurationMillis(), TimeUnit.MILLISECONDS ) + " seconds\n" +
                                "Start-Time:\t\t" + this.analysis.getStartTime() + "\n" +
                                "End-Time:\t\t" + this.analysis.getEndTime() + "\n" +
                                "Username:\t\t" + Strings2.truncate( this.analysis.getUserName(), MAX_LABEL_LENGTH ) + "\n" +
                                "Analyzed Documents:\t" + this.analysis.getAnalyzedDocumentCount() + "\n" +
                                "Scan Mode:\t\t" + mode
                );

                // The overview is written in both summary and full mode; only the details section
                // depends on the mode.
                report.writeOverview( this.analysis.getFieldCount(), this.analysis.getTypeCount(), this.analysis.getPathCount() );


                if( !this.isSummaryOnly() )
                {
                    // details section

                    report.beginDetails();

                    // write document body.
                    this.writeFieldsSection( report );
                }

                // finished

                report.save( target, redirect );

                // Success completes the future with the target file; any exception is logged and
                // completes it with that exception instead.
                UiThread.complete( future, target );
            }
            catch( Exception e )
            {
                Logger.error( e, "Unexpected exception while generating documentation." );
                UiThread.complete( future, e );
            }

        }, "Documentation writer" );

        // A future cancelled before this point never starts the worker, so no file is written.
        if( future.isCancelled() )
            return;

        // The listener is registered before the worker starts, so a cancellation arriving during
        // generation always interrupts the thread.
        future.whenComplete( (result, error) -> {

            // cancel worker thread on cancellation

            if( future.isCancelled() )
                worker.interrupt();

        } );

        worker.start();

    }

    /**
     * Convert all charts of the field entries to images and prepare the actions which add them
     * to the given {@link ReportWriter}.
     *
     * @param parent component to render the charts on.
     * @param report report template instance.
     * @param future future passed to the renderer.
     * @param redirect text redirect.
     */
    private CompletableFuture<Void> convertCharts( Composite parent, ReportWriter report, CompletableFuture future, TextSink redirect )
    {
        // Charts are created at 800x500; the scene below adds padding around them.
        ChartFactory        factory = new ChartFactory( 800, 500, true );
        ChartRenderer renderer = new ChartRenderer( parent );

        redirect.setText( "Converting charts to images..." );

        // Every entry gets exactly one chart slot. Entries are expected to hold either a
        // SchemaField or an ArrayElementNode; anything else fails the cast below.
        this.entries.forEach( (n) -> {
            // initialize chart factory, register listener (attach when necessary)
            // and perform type-safe chart generator and file-writer initialization.

            if( n.node instanceof SchemaField )
            {
                SchemaField field = (SchemaField) n.node;
                ChartSlot   slot = new ChartSlot();

                slot.chartSupplier = () -> factory.createChart( field );
                // A field without a chart title gets an empty string as its insertion target.
                slot.imageHandler = (s) -> this.createChartWriter( report, ChartFactory.chartTitle( field ).orElse( "" ), s );

                n.charts.add( slot );
            }
            else
            {
                ArrayElementNode node = (ArrayElementNode) n.node;
                ChartSlot             slot = new ChartSlot();

                slot.chartSupplier = () -> factory.createChart( node );
                slot.imageHandler = (s) -> this.createChartWriter( report, ChartFactory.chartTitle( node ).orElse( "" ), s );

                n.charts.add( slot );

                // Only array element nodes get a chart listener attached.
                node.addListener( new ChartListener( this, factory, report, n ) );
            }
        } );

        // return combined future
        // this future will complete once every chart has been converted to an image.

        long cc = this.entries.stream().flatMap( (t) -> t.charts.stream() ).count();
        // Render completions may run on different threads, so the progress counter is atomic.
        AtomicInteger count = new AtomicInteger();

        return CompletableFuture.allOf(
                this.entries.stream().flatMap( (t) -> t.charts.stream() )
                    .map( (t) -> renderer.render( () ->
                    {
                        // When the supplier yields no chart, no image reaches the handler. The
                        // slot's write action then stays null, and its section is written without
                        // a chart.
                        return t.chartSupplier.get().map( (chart) -> {
                                    StackPane root;
                                    Scene scene;

                                    root = new StackPane();
                                    // An opaque white background keeps the rendered image from
                                    // being transparent behind the chart.
                                    root.setBackground( new Background( new BackgroundFill( new Color( 1, 1, 1, 1 ), CornerRadii.EMPTY, Insets.EMPTY ) ) );
                                    root.getChildren().add( chart );
                                    root.setPadding( new Insets( 10 ) );
                                    root.setAlignment( Pos.TOP_CENTER );

                                    // This is the chart size of 800x500 plus 10 pixels of padding
                                    // on each side, giving 820x520.
                                    scene = new Scene( root, 820, 520 );

                                    return scene;  // rendered to an image by the renderer and handed over to the image handler.

                                } );
                    }, future ).thenAccept( (s) -> {
                        // A null result leaves this slot without a write action, and the counter
                        // still advances.
                        if( s != null )
                            t.writeAction = t.imageHandler.apply( s );

                        redirect.setText( "Converting charts to images (" + count.incrementAndGet() + "/" + cc + ")..." );
                    }) ).collect( Collectors.toList() ).toArray( new CompletableFuture[0] )
        );
    }

    /**
     * The image is added to the report as soon as it is converted, but its insertion is deferred
     * to the returned action. Running that action while the body is written places the image in
     * its own section.
     */
    final Runnable createChartWriter( ReportWriter report, String target, byte[] s )
    {
        String path = report.addImage( "chart", s );
        return () -> report.insertImage( target, path );
    }

    /**
     * Walk fields tree and write fields section.
     *
     * @param report report writer.
     */
    private void writeFieldsSection( final ReportWriter report )
    {
        // push charts generated for root node directly after
        // the "Fields Details" headline.

        HtmlBlockBuilder block;
        report.heading( HeadingLevel.Heading1, "Fields Details" );

        block = report.newBlock();
        block.text("The following chart shows the type distribution of fields present inside the root document. This does not include any deeper path, just the root level.");
        report.append( block.build() );

        // The first entry is the root node. Its charts go directly under this heading, and the
        // remaining entries are written in list order. This requires a non-empty entries list.
        this.entries.get( 0 ).charts.forEach( (s) -> {
            if( s.writeAction != null )
                s.writeAction.run();
        } );

        // .. and write everything else
        // now walk the entries list and render appropriate field or instance section.

        this.entries.stream().skip( 1 ).forEach( (n) -> {

            // if a field is encountered, directly write the description, field details and paths to document.
            // otherwise, write instance details to document.

            this.writeFieldDetails( report, n );
        } );
    }

    /**
     * Invoke either {@link #writeFieldSection(ReportWriter, FieldEntry)} or
     * {@link #writeInstanceSection(ReportWriter, FieldEntry)}.
     *
     * @param report report writer instance.
     * @param entry field entry.
     */
    private void writeFieldDetails( final ReportWriter report, final FieldEntry entry )
    {
        // if a field is encountered, directly write the description, field details and paths to document.
        // otherwise, write instance details to document.

        if( entry.node instanceof SchemaField )
            this.writeFieldSection(report, entry);
        else
            this.writeInstanceSection(report, entry);
    }

    /**
     * Assemble path entry from the given {@link java.util.List} of indices.
     *
     * @param path indices to merge.
     * @return path string.
     */
    private String joinIndexPath( final List<Integer> path )
    {
        // Each index is followed by a dot, e.g. [1, 2, 3] gives "1.2.3." and an empty list gives
        // "".
        return path.stream().map( (n) -> n.toString() ).reduce( "", (s, i) -> s + i + "." );
    }

    private HeadingLevel headingLevel( int i )
    {
        int             level;

        // Nesting depth is clamped to the available heading levels, e.g. depth 0 gives Heading1
        // and depth 12 gives Heading9, so the default branch cannot be reached.
        level = Math.max( 1, Math.min( 9, i ) );

        switch( level )
        {
            case 1: return HeadingLevel.Heading1;
            case 2: return HeadingLevel.Heading2;
            case 3: return HeadingLevel.Heading3;
            case 4: return HeadingLevel.Heading4;
            case 5: return HeadingLevel.Heading5;
            case 6: return HeadingLevel.Heading6;
            case 7: return HeadingLevel.Heading7;
            case 8: return HeadingLevel.Heading8;
            case 9: return HeadingLevel.Heading9;
            default: throw new IllegalArgumentException();
        }
    }

    private void writeFieldSection( final ReportWriter writer, final FieldEntry entry )
    {
        // The heading level follows the depth of the index path, and the field name is shortened
        // to the label limit.
        writer.heading( this.headingLevel( entry.indexPath.size() ), this.joinIndexPath( entry.indexPath ) + " Field '" + Strings2.truncate( ((SchemaField) entry.node).getName(), MAX_LABEL_LENGTH ) + "'" );
        this.writeDescription( writer, ((SchemaField) entry.node).getComment() );
        this.writeFieldProbabilities( writer, (SchemaField) entry.node);

        entry.charts.forEach( (s) -> {
            if( s.writeAction != null )
                s.writeAction.run();
        } );
    }

    private void writeFieldProbabilities( final ReportWriter writer, final SchemaField field )
    {
        String      ord;
        HtmlBlockBuilder b;

        b = writer.newBlock();

        // Fields of the root document have no parent instance to condition on, so only a single
        // presence probability is reported.
        if( field.getParent().isRoot() )
        {
            b.text( "This field is located inside the root document and has a probability of " ).highlight( Strings2.formatPercent( field.getProbability() ) ).text( " to be present." ).lineBreak();
            b.text( "The following chart shows all the types that this field assumes over the sampled data-set." );
            b.lineBreak();
        }
        else
        {
            if( field.isArrayElement() )
            {
                // The key of an array element must be numeric; any other key throws
                // NumberFormatException.
                int index = Integer.parseInt( field.getKey() );

                // Indices ending in 1 to 3, other than 11 to 13, get "st", "nd" or "rd"; the rest
                // get "th", e.g. 22 gives "22nd", 12 gives "12th" and 0 gives "0th".
                ord = Integer.toString(index) + "th";

                switch( index % 100 / 10 == 1 ? 0 : index % 10 )
                {
                    case 1: ord = index + "st"; break;
                    case 2: ord = index + "nd"; break;
                    case 3: ord = index + "rd"; break;
                }

                b.text( "When an instance of the parent " ).path( field.getParent() ).text( " of this field is of type Array, then the probability for it having a " ).highlight( ord ).text( " element is " ).highlight( Strings2.formatPercent( field.getProbability() ) ).text( "." ).lineBreak();
                b.text( "Including all possible instances of its parent, the probability for this field being the " ).highlight( ord )
                        .text( " element in an array is " ).highlight( Strings2.formatPercent( field.getTotalProbability() ) ).text( "." ).lineBreak();
                b.text( "Across all documents in the sampled data set, there is a " ).highlight( Strings2.formatPercent( field.getGlobalProbability() ) )
                        .text( " chance to encounter a value at path " ).path( field ).text( "." );
            }
            else
            {
                b.text( "When an instance of the parent " ).path( field.getParent() ).text( " of this field is of type Object, then the probability for this field to occur is " ).highlight( Strings2.formatPercent( field.getProbability() ) ).text( "." ).lineBreak();
                b.text( "Including all possible instances of its parent, the probability for this field to occur is " ).highlight( Strings2.formatPercent( field.getTotalProbability() ) ).text( "." ).lineBreak();
                b.text( "Across all documents in the sampled data set, there is a " ).highlight( Strings2.formatPercent( field.getGlobalProbability() ) )
                        .text( " chance to encounter a value at path " ).path( field ).text( "." );
            }
        }

        writer.append( b.build() );
    }

    private void writeArrayElementDetails( final ReportWriter writer, final ArrayElementNode afn )
    {
        HtmlBlockBuilder b;

        b = writer.newBlock();

        // Nodes under an array element are worded as array elements; all others are worded as
        // fields.
        if( afn.getField().isArrayElement() )
        {
            b.text( "The probability that the array element " ).path( afn.getField() ).text( " is of type " ).highlight( afn.getTypeName() ).text( " is " ).highlight( Strings2.formatPercent( afn.getProbability() ) ).text( "." ).lineBreak();
            b.text( "Across all documents in the sampled data set, there is a " ).highlight( Strings2.formatPercent( afn.getGlobalProbability() ) ).text( " chance to encounter a " ).highlight( afn.getTypeName() )
                    .text( " value at path " ).path( afn.getField() ).text( "." );
        }
        else
        {
            b.text( "The probability that the field " ).path( afn.getField() ).text( " is of type " ).highlight( afn.getTypeName() ).text( " is " ).highlight( Strings2.formatPercent( afn.getProbability() ) ).text( "." ).lineBreak();
            b.text( "Across all documents in the sampled data set, there is a " ).highlight( Strings2.formatPercent( afn.getGlobalProbability() ) ).text( " chance to encounter a " ).highlight( afn.getTypeName() )
                    .text( " value at path " ).path( afn.getField() ).text( "." );
        }

        writer.append( b.build() );
    }

    private void writeDescription( final ReportWriter writer, final String description )
    {
        // Null or blank comments produce no text block.
        if( description == null || description.trim().isEmpty() )
            return;

        writer.writeText( description );
    }

    private void writeInstanceSection( final ReportWriter writer, final FieldEntry entry )
    {
        writer.heading( this.headingLevel( entry.indexPath.size() ), this.joinIndexPath( entry.indexPath ) + " Instance of type " + ((ArrayElementNode) entry.node).getTypeName() );
        this.writeDescription(writer, ((ArrayElementNode) entry.node).getComment());
        this.writeArrayElementDetails(writer, (ArrayElementNode) entry.node);

        entry.charts.forEach( (s) -> {
            if( s.writeAction != null )
                s.writeAction.run();
        } );
    }
}
