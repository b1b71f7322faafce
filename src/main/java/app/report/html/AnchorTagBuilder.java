package app.report.html;

/**
 * This class is an extension of the {@link TagBuilder} class which provides a
 * builder API for anchor tags.
 *
 */
class AnchorTagBuilder extends TagBuilder
{
    /**
     * Initialize a new instance.
     *
     * @param parent parent document.
     * @param id ID of this tag.
     */
    public AnchorTagBuilder( final HtmlDocument parent, final String id ) { super(parent, id); }

    /**
     * Reset this tag to it's initial value.
     *
     * @return this tag.
     */
    protected AnchorTagBuilder clearAnchor()
    {
        // The reset goes through super because calling resetBase here would dispatch back to the
        // override below and loop.
        super.resetBase();

        this.setAnchorId( "" );
        return this;
    }

    /**
     * Set the {@code anchor_id} property of this tag.
     *
     * @param id ID to use.
     * @return this tag.
     */
    public AnchorTagBuilder setAnchorId( final String id )
    {
        // The id is escaped before it is stored as the attribute value.
        this.setAttribute( "anchor_id", this.escape(id) );
        return this;
    }

    @Override
    protected TagBuilder resetBase()
    {
        return this.clearAnchor();
    }

    @Override
    protected TagNode resetNode()
    {
        return this.clearAnchor();
    }
}
