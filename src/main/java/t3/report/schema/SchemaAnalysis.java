package t3.report.schema;

import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Aggregates;

/**
 * The schema analysis of a collection: reads its documents in the given scan mode and counts
 * every field and every type its values take into a tree of schema nodes.
 */
public class SchemaAnalysis
{
    /** The root document, an instance of type Object; its comment is never null. */
    public final ArrayElementNode rootNode;

    private final String databaseName;
    private final String collectionName;
    private final ScanMode scanMode;
    private final String userName = System.getProperty( "user.name" );
    private Date startTime;
    private Date endTime;

    private SchemaAnalysis( final String databaseName, final String collectionName, final ScanMode scanMode )
    {
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.scanMode = scanMode;
        this.rootNode = new ArrayElementNode( this, null, "Object" );
        this.rootNode.comment = "";
    }

    /**
     * Analyse the documents of a collection.
     *
     * @param collection collection to read.
     * @param mode which documents to read.
     * @param limit number of documents read in every mode but {@link ScanMode#ALL_DOCS}.
     * @return the finished analysis.
     */
    public static SchemaAnalysis analyse( final MongoCollection<Document> collection, final ScanMode mode, final int limit )
    {
        MongoCollection<BsonDocument> docs = collection.withDocumentClass( BsonDocument.class );
        SchemaAnalysis analysis = new SchemaAnalysis( collection.getNamespace().getDatabaseName(), collection.getNamespace().getCollectionName(), mode );
        Iterable<BsonDocument> source;

        switch( mode )
        {
            case FIRST_DOCS: source = docs.find().sort( new BsonDocument( "$natural", new BsonInt32( 1 ) ) ).limit( limit ); break;
            case LAST_DOCS: source = docs.find().sort( new BsonDocument( "$natural", new BsonInt32( -1 ) ) ).limit( limit ); break;
            case RANDOM_DOCS: source = docs.aggregate( List.of( Aggregates.sample( limit ) ) ); break;
            default: source = docs.find();
        }

        analysis.startTime = new Date();

        for( BsonDocument doc : source )
            analysis.rootNode.add( doc );

        analysis.endTime = new Date();
        return analysis;
    }

    private Stream<SchemaNodeBase> nodes( final SchemaNodeBase node )
    {
        return Stream.concat( Stream.of( node ), node.getChildren().stream().flatMap( this::nodes ) );
    }

    private Stream<SchemaField> fields()
    {
        return this.nodes( this.rootNode ).filter( (n) -> n instanceof SchemaField ).map( (n) -> (SchemaField) n );
    }

    public ScanMode getScanMode()
    {
        return this.scanMode;
    }

    public String getDatabaseName()
    {
        return this.databaseName;
    }

    public String getCollectionName()
    {
        return this.collectionName;
    }

    public long getDurationMillis()
    {
        return this.endTime.getTime() - this.startTime.getTime();
    }

    public Date getStartTime()
    {
        return this.startTime;
    }

    public Date getEndTime()
    {
        return this.endTime;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public long getAnalyzedDocumentCount()
    {
        return this.rootNode.count;
    }

    /**
     * @return the number of distinct field names, array elements not counted.
     */
    public long getFieldCount()
    {
        return this.fields().filter( (f) -> !f.isArrayElement() ).map( SchemaField::getName ).distinct().count();
    }

    /**
     * @return the number of distinct types the values take.
     */
    public long getTypeCount()
    {
        return this.fields().flatMap( (f) -> f.getChildren().stream() ).map( ArrayElementNode::getTypeName ).distinct().count();
    }

    /**
     * @return the number of distinct paths holding a value, array elements included.
     */
    public long getPathCount()
    {
        return this.fields().count();
    }
}
