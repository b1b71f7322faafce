package t3.utils.sqlexport.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bson.BsonArray;
import org.bson.BsonValue;

import t3.utils.document.FieldType;

/**
 * An array, with the type of its elements and the greatest length seen.
 */
public class ArrayFieldType extends DetectedField
{
    /**
     * The name under which an element that is not a document is written as a row.
     */
    public static final String VALUE = "value";

    private DetectedField elementType;

    private int maxLength;

    private ArrayFieldType()
    {
        super(FieldType.ARRAY, TEXT);
    }

    public static ArrayFieldType create()
    {
        return new ArrayFieldType();
    }

    void add(BsonArray array)
    {
        maxLength = Math.max(maxLength, array.size());
        for (BsonValue element : array)
            elementType = merge(elementType, element);
    }

    /**
     * The fields of one element as a row: a document's fields, else the element itself as VALUE.
     */
    public List<FieldDefinition> getRowFields()
    {
        if (elementType instanceof ObjectFieldType)
            return ((ObjectFieldType) elementType).getFields();
        return List.of(new FieldDefinition(UUID.randomUUID(), VALUE, elementType()));
    }

    /**
     * One field per index, named by the index.
     */
    public List<FieldDefinition> getIndexFields()
    {
        List<FieldDefinition> result = new ArrayList<>();
        for (int i = 0; i < maxLength; i++)
            result.add(new FieldDefinition(UUID.randomUUID(), String.valueOf(i), elementType()));
        return result;
    }

    private DetectedField elementType()
    {
        return elementType == null ? StandardFieldTypes.ANY : elementType;
    }
}
