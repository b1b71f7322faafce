package t3.report.schema;

import java.util.List;

/**
 * A node of the schema tree an analysis builds: fields hold the type instances their values
 * take, and instances of type Object or Array hold the fields found inside them.
 */
public abstract class SchemaNodeBase
{
    final SchemaAnalysis analysis;
    final SchemaNodeBase parent;

    /** Number of values counted into this node; every path occurs at most once per document. */
    long count;

    /** A user comment; may be null. */
    String comment;

    SchemaNodeBase( final SchemaAnalysis analysis, final SchemaNodeBase parent )
    {
        this.analysis = analysis;
        this.parent = parent;
    }

    public SchemaAnalysis getAnalysis()
    {
        return this.analysis;
    }

    /**
     * @return true for the root document, the only node without a parent.
     */
    public boolean isRoot()
    {
        return this.parent == null;
    }

    public String getComment()
    {
        return this.comment;
    }

    /**
     * @return the child nodes in the order they were first found.
     */
    public abstract List<? extends SchemaNodeBase> getChildren();

    /**
     * @return the path of this node, e.g. {@code address.lines[1]}.
     */
    public abstract String getPath();

    double ratio( final long part, final long whole )
    {
        return whole == 0 ? 0 : (double) part / whole;
    }
}
