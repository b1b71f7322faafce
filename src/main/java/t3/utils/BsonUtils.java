/*
 * Converts between MongoDB driver values and org.bson Documents: documents to extended JSON, and
 * collations to and from documents. An empty document stands for no collation, so the two
 * collation methods carry null across in both directions.
 */
package t3.utils;

import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

public final class BsonUtils {
    private BsonUtils() {
    }

    /**
     * Extended JSON, so that every value reads back with its own BSON type (a Long stays a Long).
     */
    public static String toJsonString(Document doc) {
        return doc.toJson(JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build());
    }

    /**
     * The collation as a document; null gives an empty document.
     */
    public static Document fromCollation(Collation collation) {
        // asDocument gives a BsonDocument; going through JSON turns it into a Document holding
        // plain Java values.
        return collation == null ? new Document() : Document.parse(collation.asDocument().toJson());
    }

    /**
     * Null for an empty document.
     */
    public static Collation toCollation(Document doc) throws BsonConversionException {
        if (doc.isEmpty()) {
            return null;
        }
        try {
            Collation.Builder builder = Collation.builder();
            // Each key sets one builder option; a key not listed here is rejected rather than
            // ignored.
            for (String key : doc.keySet()) {
                switch (key) {
                case "locale": builder.locale(doc.getString(key)); break;
                case "caseLevel": builder.caseLevel(doc.getBoolean(key)); break;
                case "caseFirst": builder.collationCaseFirst(CollationCaseFirst.fromString(doc.getString(key))); break;
                // A strength stored as some other type, such as a string, makes getInteger throw
                // ClassCastException.
                case "strength": builder.collationStrength(CollationStrength.fromInt(doc.getInteger(key))); break;
                case "numericOrdering": builder.numericOrdering(doc.getBoolean(key)); break;
                case "alternate": builder.collationAlternate(CollationAlternate.fromString(doc.getString(key))); break;
                case "maxVariable": builder.collationMaxVariable(CollationMaxVariable.fromString(doc.getString(key))); break;
                case "normalization": builder.normalization(doc.getBoolean(key)); break;
                case "backwards": builder.backwards(doc.getBoolean(key)); break;
                default: throw new IllegalArgumentException("Unknown collation field " + key);
                }
            }
            return builder.build();
        } catch (RuntimeException e) {
            // Wraps any runtime failure, whether an unknown key, a value of the wrong type or a
            // name that fromString rejects, and puts the document's JSON in the message.
            throw new BsonConversionException("Not a collation: " + doc.toJson(), e);
        }
    }
}
