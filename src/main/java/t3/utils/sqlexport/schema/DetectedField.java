package t3.utils.sqlexport.schema;

import java.util.Objects;

import org.bson.BsonValue;

import t3.utils.document.FieldType;

/**
 * A field type found in the source documents and the SQL column type its values export to. Two
 * detected fields are equal when their field types are.
 */
public class DetectedField
{
    public static final String TEXT = "VARCHAR(4000)";

    private final FieldType fieldType;

    private final String sqlType;

    DetectedField(FieldType fieldType, String sqlType)
    {
        this.fieldType = fieldType;
        this.sqlType = sqlType;
    }

    public FieldType getFieldType()
    {
        return fieldType;
    }

    public String getSqlType()
    {
        return sqlType;
    }

    /**
     * The type of a value seen in a document, merged with the type known so far: differing types
     * give ANY, objects and arrays collect their contents.
     */
    static DetectedField merge(DetectedField known, BsonValue value)
    {
        DetectedField t;
        if (value.isDocument()) {
            ObjectFieldType o = known instanceof ObjectFieldType ? (ObjectFieldType) known : ObjectFieldType.create();
            o.add(value.asDocument());
            t = o;
        }
        else if (value.isArray()) {
            ArrayFieldType a = known instanceof ArrayFieldType ? (ArrayFieldType) known : ArrayFieldType.create();
            a.add(value.asArray());
            t = a;
        }
        else
            t = StandardFieldTypes.forType(FieldType.fromMongoTypeId((byte) value.getBsonType().getValue()));

        return known == null || known.equals(t) ? t : StandardFieldTypes.ANY;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof DetectedField && fieldType == ((DetectedField) o).fieldType;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(fieldType);
    }
}
