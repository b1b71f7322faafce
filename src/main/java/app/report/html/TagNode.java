package app.report.html;

/**
 * A node of an HTML document that can be reset to its initial state.
 */
abstract class TagNode
{
    /**
     * Reset this node to its initial state.
     *
     * @return this node.
     */
    protected abstract TagNode resetNode();
}
