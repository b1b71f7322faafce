package app.report.html;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.MongoCollection;

import t3.report.schema.ScanMode;
import t3.report.schema.SchemaAnalysis;

/**
 * Asks for the scan mode and the output file, then analyses a collection and writes the schema
 * analysis report, showing the progress until it is saved.
 */
public class AnalysisReportDialog extends Dialog
{
    private final MongoCollection<Document> collection;
    private Combo mode;
    private Spinner limit;
    private Button summaryOnly;
    Text file;
    Label progress;
    CompletableFuture<File> future;

    private AnalysisReportDialog( final Shell shell, final MongoCollection<Document> collection )
    {
        super( shell );
        this.collection = collection;
        this.setBlockOnOpen( false );
    }

    /**
     * Open the dialog for a collection of an open connection.
     *
     * @return the open dialog, or null when no collection is given.
     */
    public static AnalysisReportDialog open( final Shell shell, final MongoCollection<Document> collection )
    {
        if( collection == null )
        {
            MessageDialog.openInformation( shell, "Analyse collection", "Select a collection of an open connection first." );
            return null;
        }

        AnalysisReportDialog dialog = new AnalysisReportDialog( shell, collection );
        dialog.open();
        return dialog;
    }

    @Override
    protected void configureShell( final Shell shell )
    {
        super.configureShell( shell );
        shell.setText( "Analyse " + this.collection.getNamespace() );
    }

    @Override
    protected Control createDialogArea( final Composite parent )
    {
        Composite area = (Composite) super.createDialogArea( parent );
        area.setLayout( new GridLayout( 3, false ) );

        new Label( area, SWT.NONE ).setText( "Scan mode:" );
        this.mode = new Combo( area, SWT.READ_ONLY );
        this.mode.setItems( "First documents", "Last documents", "Random sampling", "All documents" );
        this.mode.select( 0 );
        this.limit = new Spinner( area, SWT.BORDER );
        this.limit.setValues( 1000, 1, Integer.MAX_VALUE, 0, 100, 1000 );

        this.summaryOnly = new Button( area, SWT.CHECK );
        this.summaryOnly.setText( "Summary only (header and overview, no charts)" );
        GridDataFactory.fillDefaults().span( 3, 1 ).applyTo( this.summaryOnly );

        new Label( area, SWT.NONE ).setText( "Output file:" );
        this.file = new Text( area, SWT.BORDER );
        this.file.setText( new File( System.getProperty( "user.home" ), this.collection.getNamespace() + ".html" ).getPath() );
        GridDataFactory.fillDefaults().grab( true, false ).hint( 360, SWT.DEFAULT ).applyTo( this.file );
        Button browse = new Button( area, SWT.PUSH );
        browse.setText( "Browse..." );
        browse.addListener( SWT.Selection, (e) -> {
            FileDialog fd = new FileDialog( this.getShell(), SWT.SAVE );
            fd.setFilterExtensions( new String[] { "*.html" } );
            String path = fd.open();

            if( path != null )
                this.file.setText( path );
        } );

        this.progress = new Label( area, SWT.WRAP );
        GridDataFactory.fillDefaults().span( 3, 1 ).grab( true, false ).applyTo( this.progress );
        return area;
    }

    @Override
    protected void okPressed()
    {
        Display display = this.getShell().getDisplay();

        this.getButton( IDialogConstants.OK_ID ).setEnabled( false );
        this.future = run( this.getShell(), this.collection, ScanMode.values()[this.mode.getSelectionIndex()], this.limit.getSelection(),
                this.summaryOnly.getSelection(), new File( this.file.getText() ), this::showProgress );
        this.future.whenComplete( (f, e) -> display.asyncExec( () -> {
            if( e != null && !this.future.isCancelled() )
                this.showProgress( "Failed: " + e.getMessage() );
        } ) );
    }

    @Override
    protected void cancelPressed()
    {
        if( this.future != null )
            this.future.cancel( true );

        super.cancelPressed();
    }

    private void showProgress( final String text )
    {
        if( !this.progress.isDisposed() )
            this.progress.setText( text );
    }

    /**
     * Analyse the collection on a background thread, then write the report on the display
     * thread of the parent.
     *
     * @param parent parent composite, the host of the chart rendering.
     * @param collection collection to analyse.
     * @param mode which documents to read.
     * @param limit number of documents read in every mode but all documents.
     * @param summaryOnly whether to write only header and overview.
     * @param target report file.
     * @param progress receives the progress text on the display thread.
     * @return completes with the saved file; cancelling it stops the analysis's report.
     */
    public static CompletableFuture<File> run( final Composite parent, final MongoCollection<Document> collection, final ScanMode mode, final int limit,
            final boolean summaryOnly, final File target, final TextSink progress )
    {
        Display display = parent.getDisplay();
        CompletableFuture<File> result = new CompletableFuture<>();

        progress.setText( "Analysing " + collection.getNamespace() + "..." );
        CompletableFuture.supplyAsync( () -> SchemaAnalysis.analyse( collection, mode, limit ) ).whenComplete( (analysis, error) -> display.asyncExec( () -> {
            if( error != null )
                result.completeExceptionally( error );

            if( result.isDone() )
                return;

            DocumentReportWriter writer = new DocumentReportWriter( analysis.rootNode );
            writer.setSummaryOnly( summaryOnly );
            CompletableFuture<?> report = writer.generate( parent, new ReportWriter(), target, progress );
            result.whenComplete( (f, e) -> report.cancel( true ) );
            report.whenComplete( (f, e) -> {
                if( e != null )
                    result.completeExceptionally( e );
                else
                    result.complete( (File) f );
            } );
        } ) );

        return result;
    }
}
