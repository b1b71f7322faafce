package t3.report.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.BsonType;
import org.bson.BsonValue;

/**
 * A field found inside an instance of type Object, or an element of an instance of type Array.
 * Its children are the type instances its values take.
 */
public class SchemaField extends SchemaNodeBase
{
    private final String key;
    private final boolean arrayElement;
    private final Map<String, ArrayElementNode> instances = new LinkedHashMap<>();

    SchemaField( final ArrayElementNode parent, final String key, final boolean arrayElement )
    {
        super( parent.analysis, parent );
        this.key = key;
        this.arrayElement = arrayElement;
    }

    void add( final BsonValue value )
    {
        this.count++;
        this.instances.computeIfAbsent( typeName( value.getBsonType() ), (t) -> new ArrayElementNode( this.analysis, this, t ) ).add( value );
    }

    static String typeName( final BsonType type )
    {
        if( type == BsonType.DOCUMENT )
            return "Object";

        StringBuilder name = new StringBuilder();

        for( String word : type.name().split( "_" ) )
            name.append( name.length() == 0 ? "" : " " ).append( word.charAt( 0 ) ).append( word.substring( 1 ).toLowerCase() );

        return name.toString();
    }

    public String getName()
    {
        return this.key;
    }

    /**
     * @return the field name, or for an array element its index counted from 1.
     */
    public String getKey()
    {
        return this.key;
    }

    public boolean isArrayElement()
    {
        return this.arrayElement;
    }

    /**
     * @return the type instance this field was found in.
     */
    public ArrayElementNode getParent()
    {
        return (ArrayElementNode) this.parent;
    }

    /**
     * @return the probability of this field being present in an instance of its parent's type.
     */
    public double getProbability()
    {
        return this.ratio( this.count, this.parent.count );
    }

    /**
     * @return the probability of this field being present wherever its parent field is present,
     *         whatever type the parent takes.
     */
    public double getTotalProbability()
    {
        ArrayElementNode parent = this.getParent();
        return this.ratio( this.count, parent.isRoot() ? parent.count : parent.getField().count );
    }

    /**
     * @return the share of all analysed documents that hold a value at this path.
     */
    public double getGlobalProbability()
    {
        return this.ratio( this.count, this.analysis.getAnalyzedDocumentCount() );
    }

    @Override
    public List<ArrayElementNode> getChildren()
    {
        return new ArrayList<>( this.instances.values() );
    }

    @Override
    public String getPath()
    {
        String parentPath = this.parent.getPath();

        if( this.arrayElement )
            return parentPath + "[" + this.key + "]";

        return parentPath.isEmpty() ? this.key : parentPath + "." + this.key;
    }
}
