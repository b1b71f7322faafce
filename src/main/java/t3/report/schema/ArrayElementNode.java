package t3.report.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bson.BsonArray;
import org.bson.BsonValue;

/**
 * The instances of one type that the values of a field take. The root document is the instance
 * of type Object that has no field.
 */
public class ArrayElementNode extends SchemaNodeBase
{
    private final String typeName;
    private final Map<String, SchemaField> fields = new LinkedHashMap<>();
    private final List<NodeListener> listeners = new CopyOnWriteArrayList<>();

    ArrayElementNode( final SchemaAnalysis analysis, final SchemaField field, final String typeName )
    {
        super( analysis, field );
        this.typeName = typeName;
    }

    void add( final BsonValue value )
    {
        this.count++;

        if( value.isDocument() )
            value.asDocument().forEach( (k, v) -> this.field( k, false ).add( v ) );
        else if( value.isArray() )
        {
            BsonArray array = value.asArray();

            for( int i = 0; i < array.size(); i++ )
                this.field( Integer.toString( i + 1 ), true ).add( array.get( i ) );
        }

        this.listeners.forEach( (l) -> l.nodeChanged( this ) );
    }

    private SchemaField field( final String key, final boolean arrayElement )
    {
        return this.fields.computeIfAbsent( key, (k) -> new SchemaField( this, k, arrayElement ) );
    }

    public void addListener( final NodeListener listener )
    {
        this.listeners.add( listener );
    }

    /**
     * @return the field whose values these are, or null for the root document.
     */
    public SchemaField getField()
    {
        return (SchemaField) this.parent;
    }

    public String getTypeName()
    {
        return this.typeName;
    }

    /**
     * @return the probability of a value of the field being of this type.
     */
    public double getProbability()
    {
        return this.isRoot() ? 1 : this.ratio( this.count, this.parent.count );
    }

    /**
     * @return the share of all analysed documents that hold a value of this type at this path.
     */
    public double getGlobalProbability()
    {
        return this.ratio( this.count, this.analysis.getAnalyzedDocumentCount() );
    }

    @Override
    public List<SchemaField> getChildren()
    {
        return new ArrayList<>( this.fields.values() );
    }

    @Override
    public String getPath()
    {
        return this.isRoot() ? "" : this.parent.getPath();
    }
}
