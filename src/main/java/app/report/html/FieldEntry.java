package app.report.html;

import java.util.ArrayList;
import java.util.List;

import t3.report.schema.SchemaNodeBase;

/**
 * One section of the report: a field or a type instance, its charts and its place in the
 * schema tree (one index per level, each counted from 1).
 */
public class FieldEntry
{
    public final SchemaNodeBase node;
    public final List<ChartSlot> charts = new ArrayList<>();
    public final List<Integer> indexPath;

    public FieldEntry( final SchemaNodeBase node, final List<Integer> indexPath )
    {
        this.node = node;
        this.indexPath = indexPath;
    }
}
