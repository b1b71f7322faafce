/*
 * Collects the fields of documents into one ordered set of field definitions, merging each value's
 * type into the type already known for that name. detect feeds every document through add on a
 * single root and returns a snapshot list, while nested documents and arrays reach add again
 * through merge.
 */
package t3.utils.sqlexport.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.BsonDocument;

import t3.utils.document.FieldType;

/**
 * An embedded document, with the fields found in its values.
 */
public class ObjectFieldType extends DetectedField
{
    private final Map<String, FieldDefinition> fields = new LinkedHashMap<>();

    private ObjectFieldType()
    {
        super(FieldType.OBJECT, TEXT);
    }

    public static ObjectFieldType create()
    {
        return new ObjectFieldType();
    }

    /**
     * The fields of the given documents, in the order first seen.
     */
    public static List<FieldDefinition> detect(Iterable<BsonDocument> documents)
    {
        ObjectFieldType root = create();
        documents.forEach(root::add);
        return root.getFields();
    }

    void add(BsonDocument document)
    {
        document.forEach((name, value) -> {
            FieldDefinition known = fields.get(name);
            DetectedField type = merge(known == null ? null : known.getType(), value);
            // A field seen again keeps its first identifier but gets a new definition with the
            // merged type, and putting an existing key keeps its place from first appearance.
            fields.put(name, new FieldDefinition(known == null ? UUID.randomUUID() : known.getIdentifier(), name, type));
        });
    }

    public List<FieldDefinition> getFields()
    {
        return new ArrayList<>(fields.values());
    }
}
