/*
 * Holds a report's title and the body HTML appended so far, escapes text for HTML, and writes the
 * whole page, with a fixed inline style sheet, to a file in one call; ReportWriter appends to it
 * in order.
 */
package app.report.html;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An HTML document: a title and the body written so far.
 */
public class HtmlDocument
{
    /**
     * Heading links inherit the text colour and have no underline, so self-linking headings look
     * like plain headings.
     */
    private static final String STYLE = "body{font-family:sans-serif;margin:2em}"
            + "table{border-collapse:collapse}th,td{text-align:left;padding:2px 12px 2px 0}"
            + "code{background:#eee;padding:0 3px}h1 a,h2 a,h3 a,h4 a,h5 a,h6 a{color:inherit;text-decoration:none}";

    private final StringBuilder body = new StringBuilder();
    String title = "";

    void append( final String html )
    {
        this.body.append( html );
    }

    static String escape( final String text )
    {
        // The ampersand is replaced first so that the entities added later are not escaped again:
        // "<" becomes "&lt;", not "&amp;lt;".
        return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" ).replace( "'", "&#39;" );
    }

    void write( final File target ) throws IOException
    {
        // Files.writeString writes UTF-8, matching the declared charset, and replaces any existing
        // file.
        Files.writeString( target.toPath(), "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape( this.title )
                + "</title><style>" + STYLE + "</style></head>\n<body>\n" + this.body + "</body></html>\n" );
    }
}
