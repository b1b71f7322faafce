package app.report.html;

import t3.report.schema.SchemaNodeBase;

/**
 * Builds one paragraph of a report from plain text, highlighted text, schema paths and line
 * breaks; all text is escaped.
 */
public class HtmlBlockBuilder
{
    private final StringBuilder html = new StringBuilder();

    public HtmlBlockBuilder text( final String text )
    {
        this.html.append( HtmlDocument.escape( text ) );
        return this;
    }

    public HtmlBlockBuilder highlight( final String text )
    {
        this.html.append( "<strong>" ).append( HtmlDocument.escape( text ) ).append( "</strong>" );
        return this;
    }

    public HtmlBlockBuilder path( final SchemaNodeBase node )
    {
        this.html.append( "<code>" ).append( HtmlDocument.escape( node.getPath() ) ).append( "</code>" );
        return this;
    }

    public HtmlBlockBuilder lineBreak()
    {
        this.html.append( "<br>\n" );
        return this;
    }

    /**
     * @return the paragraph as HTML.
     */
    public String build()
    {
        return "<p>" + this.html + "</p>\n";
    }
}
