/*
 * Lists the kinds of field mapping in declaration order. Each kind pairs a display text, the
 * FieldMapping class it builds, a constructor reference and a test on the field's detected type.
 * Object types get OBJECT, array types get either array kind, all other types get PRIMITIVE, and
 * any type gets SCHEMA.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.function.Function;
import java.util.function.Predicate;

import t3.utils.sqlexport.schema.ArrayFieldType;
import t3.utils.sqlexport.schema.DetectedField;
import t3.utils.sqlexport.schema.FieldDefinition;
import t3.utils.sqlexport.schema.ObjectFieldType;

/**
 * The kinds of field mapping, in the order offered, and the field types each applies to.
 */
public enum MongoMappingType
{
    /**
     * Matches every type that is neither an object type nor an array type.
     */
    PRIMITIVE("Value to column", PrimitiveMapping.class, PrimitiveMapping::new,
        t -> !(t instanceof ObjectFieldType || t instanceof ArrayFieldType)),
    OBJECT("Object fields to columns or table", ObjectMapping.class, ObjectMapping::new,
        t -> t instanceof ObjectFieldType),
    ARRAY_ELEMENTS_TO_ROWS("Array elements to rows", ArrayRowsMapping.class, ArrayRowsMapping::new,
        t -> t instanceof ArrayFieldType),
    ARRAY_ELEMENTS_TO_COLUMNS("Array elements to columns", ArrayColumnsMapping.class, ArrayColumnsMapping::new,
        t -> t instanceof ArrayFieldType),
    /**
     * Applies to every type, so SCHEMA is always among a field's applicable kinds.
     */
    SCHEMA("Value as JSON text", SchemaMapping.class, SchemaMapping::new, t -> true);

    private final String displayText;

    private final Class<? extends FieldMapping> mappingClass;

    private final Function<FieldDefinition, FieldMapping> factory;

    private final Predicate<DetectedField> applicable;

    MongoMappingType(String displayText, Class<? extends FieldMapping> mappingClass,
        Function<FieldDefinition, FieldMapping> factory, Predicate<DetectedField> applicable)
    {
        this.displayText = displayText;
        this.mappingClass = mappingClass;
        this.factory = factory;
        this.applicable = applicable;
    }

    /**
     * The type of the given mapping class, or null.
     */
    public static MongoMappingType forClass(Class<? extends FieldMapping> cls)
    {
        // Compares classes by identity, so a subclass of a mapping class gives null; the first
        // match in declaration order wins.
        for (MongoMappingType t : values())
            if (t.mappingClass == cls)
                return t;
        return null;
    }

    /**
     * A new mapping of this type for the field, without a table mapping.
     */
    public FieldMapping createMongoMapping(FieldDefinition field)
    {
        // The new mapping's table mapping stays null until setTableMapping is called.
        return factory.apply(field);
    }

    public boolean isApplicableFor(FieldDefinition field)
    {
        return applicable.test(field.getType());
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public Class<?> getMappingClass()
    {
        return mappingClass;
    }
}
