package app.report.html;

import java.io.File;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTML report: writes header, overview, headings and text in order into an
 * {@link HtmlDocument} and saves it as one file, the chart images embedded as PNG data.
 */
public class ReportWriter
{
    private final HtmlDocument document = new HtmlDocument();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger imageCount = new AtomicInteger();
    private int headingCount;

    /**
     * @param details lines of "label:" and value, separated by tabs.
     */
    public void writeHeader( final String title, final String descr, final String source, final String details )
    {
        StringBuilder rows = new StringBuilder();

        for( String line : details.split( "\n" ) )
        {
            String[] cells = line.split( "\t+", 2 );
            rows.append( "<tr><th>" ).append( HtmlDocument.escape( cells[0] ) ).append( "</th><td>" )
                .append( HtmlDocument.escape( cells.length > 1 ? cells[1] : "" ) ).append( "</td></tr>\n" );
        }

        this.document.title = title + " - " + source;
        this.document.append( "<h1>" + HtmlDocument.escape( title ) + "</h1>\n<p>" + HtmlDocument.escape( descr ) + "</p>\n<p>Namespace: <code>"
                + HtmlDocument.escape( source ) + "</code></p>\n<table>\n" + rows + "</table>\n" );
    }

    public void writeOverview( final long fieldCount, final long typeCount, final long pathCount )
    {
        this.document.append( "<h1>Overview</h1>\n<table>\n<tr><th>Fields:</th><td>" + fieldCount + "</td></tr>\n<tr><th>Types:</th><td>"
                + typeCount + "</td></tr>\n<tr><th>Paths:</th><td>" + pathCount + "</td></tr>\n</table>\n" );
    }

    public void beginDetails()
    {
        this.document.append( "<hr>\n" );
    }

    /**
     * Write a heading; it links to itself through its anchor.
     */
    public void heading( final HeadingLevel level, final String text )
    {
        int n = Math.min( level.ordinal() + 1, 6 );
        AnchorTagBuilder anchor = new AnchorTagBuilder( this.document, "section-" + ++this.headingCount );

        anchor.setAnchorId( text ).setAttribute( "href", "#section-" + this.headingCount );
        this.document.append( "<h" + n + ">" );
        anchor.write( HtmlDocument.escape( text ) );
        this.document.append( "</h" + n + ">\n" );
    }

    public HtmlBlockBuilder newBlock()
    {
        return new HtmlBlockBuilder();
    }

    public void append( final String block )
    {
        this.document.append( block );
    }

    public void writeText( final String text )
    {
        this.document.append( "<p>" + HtmlDocument.escape( text ) + "</p>\n" );
    }

    /**
     * Add an image to the report; it may be called from any thread.
     *
     * @param kind kind of image, the start of its name.
     * @param data PNG data.
     * @return the image's path within the report.
     */
    public String addImage( final String kind, final byte[] data )
    {
        String path = kind + "-" + this.imageCount.incrementAndGet() + ".png";
        this.images.put( path, data );
        return path;
    }

    /**
     * Insert an added image at the current position.
     *
     * @param target caption and alternative text.
     * @param path path returned by {@link #addImage(String, byte[])}.
     */
    public void insertImage( final String target, final String path )
    {
        this.document.append( "<figure><img id=\"" + path + "\" alt=\"" + HtmlDocument.escape( target ) + "\" src=\"data:image/png;base64,"
                + Base64.getEncoder().encodeToString( this.images.get( path ) ) + "\"><figcaption>" + HtmlDocument.escape( target ) + "</figcaption></figure>\n" );
    }

    /**
     * Save the report; an interrupted writer thread saves nothing.
     */
    public void save( final File target, final TextSink progress ) throws Exception
    {
        progress.setText( "Saving " + target.getName() + "..." );

        if( Thread.interrupted() )
            throw new InterruptedException( "The report was cancelled." );

        this.document.write( target );
        progress.setText( "Saved " + target );
    }
}
