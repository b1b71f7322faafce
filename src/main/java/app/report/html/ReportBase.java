package app.report.html;

import java.util.ArrayList;
import java.util.List;

import t3.report.schema.SchemaAnalysis;
import t3.report.schema.SchemaNodeBase;

/**
 * The content of a report on a schema analysis: the analysis, and one entry per field and type
 * instance of its tree, depth first, the root first.
 */
public class ReportBase
{
    protected final SchemaAnalysis analysis;
    protected final List<FieldEntry> entries = new ArrayList<>();
    private boolean summaryOnly;

    /**
     * @param root root node of the analysis.
     */
    public ReportBase( final SchemaNodeBase root )
    {
        this.analysis = root.getAnalysis();
        this.addEntries( root, new ArrayList<>() );
    }

    private void addEntries( final SchemaNodeBase node, final List<Integer> indexPath )
    {
        List<? extends SchemaNodeBase> children = node.getChildren();

        this.entries.add( new FieldEntry( node, indexPath ) );

        for( int i = 0; i < children.size(); i++ )
        {
            List<Integer> childPath = new ArrayList<>( indexPath );
            childPath.add( i + 1 );
            this.addEntries( children.get( i ), childPath );
        }
    }

    /**
     * @return true when only header and overview are written, without details and charts.
     */
    public boolean isSummaryOnly()
    {
        return this.summaryOnly;
    }

    public void setSummaryOnly( final boolean summaryOnly )
    {
        this.summaryOnly = summaryOnly;
    }
}
