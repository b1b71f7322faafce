package app.report.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one link tag ({@code <a>}) of a document: it has an ID and attributes, and is written
 * into its parent document around some content.
 */
abstract class TagBuilder extends TagNode
{
    private final HtmlDocument parent;
    private final String id;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    /**
     * @param parent parent document.
     * @param id ID of this tag.
     */
    protected TagBuilder( final HtmlDocument parent, final String id )
    {
        this.parent = parent;
        this.id = id;
    }

    /**
     * Reset this tag to its initial state, without attributes.
     *
     * @return this tag.
     */
    protected TagBuilder resetBase()
    {
        this.attributes.clear();
        return this;
    }

    /**
     * Set an attribute; the value is stored as given, so it must be escaped already.
     */
    void setAttribute( final String name, final String value )
    {
        this.attributes.put( name, value );
    }

    String escape( final String text )
    {
        return HtmlDocument.escape( text );
    }

    /**
     * Write this tag around the given HTML content into the parent document.
     */
    void write( final String content )
    {
        StringBuilder tag = new StringBuilder( "<a id=\"" ).append( this.escape( this.id ) ).append( '"' );

        this.attributes.forEach( (n, v) -> tag.append( ' ' ).append( n ).append( "=\"" ).append( v ).append( '"' ) );
        this.parent.append( tag + ">" + content + "</a>" );
    }
}
