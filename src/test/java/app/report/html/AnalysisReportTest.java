/*
 * Tests HTML schema-analysis reports against an in-memory MongoDB server that is seeded once with
 * three documents in shop.orders. One test drives the whole path through the main window's
 * connection tree, the menu and the report dialog. Another calls the dialog's static run directly
 * to get a summary-only report, and the third cancels a report writer at once and checks that no
 * file is left. The report work finishes asynchronously while SWT needs its events dispatched on
 * this thread, so each test pumps the display until its condition holds or a timeout passes.
 */
package app.report.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.utils.connectiontree.OpenConnectionsTree;
import utils.connman.ConnectionSettings;
import t3.report.schema.ScanMode;
import t3.report.schema.SchemaAnalysis;

class AnalysisReportTest
{
    /**
     * These are shared by every test: startServer sets them up once and stopServer closes them,
     * and the tests that skip the window use orders directly.
     */
    private static MongoServer server;
    private static MongoClient client;
    private static MongoCollection<Document> orders;

    @TempDir
    Path dir;

    @BeforeAll
    static void startServer()
    {
        // Binding to port 0 lets the operating system pick a free port, and the real port is read
        // back from getLocalAddress for the client URI and later for the connection settings.
        server = new MongoServer( new MemoryBackend() );
        server.bind( "127.0.0.1", 0 );
        InetSocketAddress address = server.getLocalAddress();
        client = MongoClients.create( "mongodb://127.0.0.1:" + address.getPort() );
        orders = client.getDatabase( "shop" ).getCollection( "orders" );
        // The expected figures are built from these three documents: name is a String twice and an
        // Int32 once, tags holds two elements in one document and one in another, and address
        // appears only in the first.
        orders.insertMany( List.of(
                Document.parse( "{_id: 1, name: 'a', tags: ['x', 'y'], address: {city: 'Bern'}}" ),
                Document.parse( "{_id: 2, name: 'b', tags: ['z']}" ),
                Document.parse( "{_id: 3, name: 5}" ) ) );
    }

    @AfterAll
    static void stopServer()
    {
        client.close();
        server.shutdownNow();
    }

    /**
     * Dispatches pending SWT events until the condition holds or millis have passed, sleeping 5 ms
     * whenever the queue is empty so the loop does not spin. It returns silently on timeout, so
     * callers must assert the outcome themselves.
     */
    private static void pumpUntil( final BooleanSupplier done, final long millis ) throws InterruptedException
    {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + millis;

        while( !done.getAsBoolean() && System.currentTimeMillis() < end )
            if( !display.readAndDispatch() )
                Thread.sleep( 5 );
    }

    @Test
    void analyseFromMenuWritesFullReport() throws Exception
    {
        // The window's shell is disposed in finally even when an assertion fails, and the report
        // file is read only after that.
        MainWindow window = new MainWindow( Display.getDefault() );
        File target = this.dir.resolve( "orders.html" ).toFile();

        try
        {
            // Only the host, with the port picked at bind time, is set; every other setting keeps
            // its default.
            ConnectionSettings settings = new ConnectionSettings();
            settings.host = "127.0.0.1:" + server.getLocalAddress().getPort();
            OpenConnectionsTree.getInstance().open( settings );
            Tree tree = (Tree) window.getConnectionsPane().getChildren()[0];
            // The database item is looked up by its label under the first connection, and an
            // Expand event is sent by hand, as a user's click would send it, before its children
            // are searched for orders.
            TreeItem shop = Arrays.stream( tree.getItem( 0 ).getItems() ).filter( i -> i.getText().equals( "shop" ) ).findFirst().orElseThrow();
            Event expand = new Event();
            expand.item = shop;
            tree.notifyListeners( SWT.Expand, expand );
            tree.setSelection( Arrays.stream( shop.getItems() ).filter( i -> i.getText().equals( "orders" ) ).findFirst().orElseThrow() );
            MainWindowDriver.click( window, "Analyse collection..." );
            AnalysisReportDialog dialog = MainWindowDriver.dialog( AnalysisReportDialog.class );

            // The dialog's file field is filled in and okPressed is called directly, not through
            // its buttons.
            dialog.file.setText( target.getPath() );
            dialog.okPressed();
            // The test waits for the progress label as well as the future, so the final Saved
            // message is in place before it is asserted.
            pumpUntil( () -> dialog.future.isDone() && dialog.progress.getText().startsWith( "Saved" ), 30000 );
            assertEquals( target, dialog.future.get() );
            assertEquals( "Saved " + target, dialog.progress.getText() );
        }
        finally
        {
            window.getShell().dispose();
        }

        String html = Files.readString( target.toPath() );
        // The fragments match the seed data: 2 of the 3 documents hold tags (66.7%), 1 of its 2
        // arrays has a second element (50.0%), 1 of the 3 documents reaches tags[2] (33.3%), and
        // name is an Int32 in 1 of 3 (33.3%).
        for( String part : new String[] { "(No description available.", "<code>shop.orders</code>", "Duration:", "Start-Time:", "End-Time:", "Username:",
                "<th>Analyzed Documents:</th><td>3</td>", "<th>Scan Mode:</th><td>First documents</td>",
                "<th>Fields:</th><td>5</td>", "<th>Types:</th><td>4</td>", "<th>Paths:</th><td>7</td>",
                "Fields Details", "1. Field &#39;_id&#39;", "2.1. Instance of type String", "2.2. Instance of type Int32",
                "inside the root document and has a probability of <strong>66.7%</strong> to be present",
                "then the probability for it having a <strong>2nd</strong> element is <strong>50.0%</strong>",
                "being the <strong>2nd</strong> element in an array is <strong>50.0%</strong>",
                "there is a <strong>33.3%</strong> chance to encounter a value at path <code>tags[2]</code>",
                "The probability that the field <code>name</code> is of type <strong>Int32</strong> is <strong>33.3%</strong>",
                "The probability that the array element <code>tags[1]</code> is of type <strong>String</strong> is <strong>100.0%</strong>",
                "parent <code>address</code> of this field is of type Object, then the probability for this field to occur is <strong>100.0%</strong>" } )
            assertTrue( html.contains( part ), part );

        // one chart per field and per instance holding fields; each a PNG
        Matcher images = Pattern.compile( "base64,([^\"]+)\"" ).matcher( html );
        int count = 0;
        while( images.find() )
        {
            // After a first non-ASCII byte, bytes 1 to 3 of every PNG file are the ASCII letters
            // PNG. Decoding each embedded image and checking those bytes shows it holds real PNG
            // data.
            byte[] png = Base64.getDecoder().decode( images.group( 1 ) );
            assertEquals( "PNG", new String( png, 1, 3 ) );
            count++;
        }
        assertEquals( 7 + 3, count );
    }

    @Test
    void summaryOnlyWritesHeaderAndOverview() throws Exception
    {
        Shell shell = new Shell( Display.getDefault() );
        File target = this.dir.resolve( "summary.html" ).toFile();
        List<String> progress = new ArrayList<>();

        try
        {
            // ALL_DOCS with a limit of 1 still analyses all 3 documents, as the asserted count
            // shows. The true flag goes with the expectation that neither field details nor images
            // are written. Progress messages are collected in the order they arrive, and the first
            // one names the collection.
            CompletableFuture<File> future = AnalysisReportDialog.run( shell, orders, ScanMode.ALL_DOCS, 1, true, target, progress::add );
            pumpUntil( future::isDone, 30000 );
            assertEquals( target, future.get() );
        }
        finally
        {
            shell.dispose();
        }

        String html = Files.readString( target.toPath() );
        assertTrue( html.contains( "<th>Scan Mode:</th><td>All documents</td>" ) && html.contains( "<th>Analyzed Documents:</th><td>3</td>" ) );
        assertTrue( html.contains( "<th>Paths:</th><td>7</td>" ) );
        assertFalse( html.contains( "Fields Details" ) || html.contains( "<img" ) );
        assertEquals( "Analysing shop.orders...", progress.get( 0 ) );
    }

    @Test
    void cancellingStopsTheWriter() throws Exception
    {
        Shell shell = new Shell( Display.getDefault() );
        File target = this.dir.resolve( "cancelled.html" ).toFile();

        try
        {
            // The analysis runs here before generate is called, so only the writing is
            // asynchronous, and that is the part the test cancels; LAST_DOCS with 2 limits the
            // scan.
            DocumentReportWriter writer = new DocumentReportWriter( SchemaAnalysis.analyse( orders, ScanMode.LAST_DOCS, 2 ).rootNode );
            CompletableFuture<?> future = writer.generate( shell, new ReportWriter(), target, (t) -> {} );
            // The writer is cancelled right after generate, to check that it stops before any
            // output file is created.
            future.cancel( true );
            // Nothing signals the end of the writer's work, so the display is pumped for the full
            // 1.5 seconds to let any queued work run.
            pumpUntil( () -> false, 1500 );
            assertTrue( future.isCancelled() );
        }
        finally
        {
            shell.dispose();
        }

        assertFalse( target.exists() );
    }
}
