package t3.utils.sqlexport.mongomappings;

import java.util.Set;

import com.google.common.primitives.Ints;

import t3.utils.document.FieldType;
import t3.utils.sqlexport.schema.DetectedField;
import t3.utils.sqlexport.schema.StandardFieldTypes;

/**
 * Checks a mapping against the other mappings of its table. One name may be mapped once per
 * type; a name mapped with ANY takes all types. Fields of an index table are named by array
 * indexes.
 */
public class MappingValidator
{
    public static final ValidationResult VALID = new ValidationResult();
    public static final ValidationResult INVALID_NAME = new ValidationResult();
    public static final ValidationResult DUPLICATE_NAME = new ValidationResult();
    public static final ValidationResult INVALID_TYPE = new ValidationResult();

    /**
     * Types whose values carry nothing to write into a column.
     */
    private static final Set<FieldType> NO_VALUE = Set.of(FieldType.NULL, FieldType.UNDEFINED,
        FieldType.MIN_KEY, FieldType.MAX_KEY);

    private final TableMapping table;

    MappingValidator(TableMapping table)
    {
        this.table = table;
    }

    /**
     * @param original the mapping being edited, not counted as a duplicate; null when adding
     */
    public ValidationResult validate(FieldMapping original, FieldMapping edited)
    {
        String name = edited.getField().getName();
        DetectedField type = edited.getField().getType();

        if (table.isIndexed()) {
            Integer index = Ints.tryParse(name);
            if (index == null)
                return INVALID_NAME;
            if (index < 0)
                return InvalidIndexResult.NEGATIVE_INDEX;
        }
        else if (name.isBlank() || name.contains(".") || name.startsWith("$"))
            return INVALID_NAME;

        if (NO_VALUE.contains(type.getFieldType()))
            return INVALID_TYPE;

        for (FieldMapping m : table.getFieldMappings()) {
            if (m == original || !m.getField().getName().equals(name))
                continue;
            if (m.getField().getType().equals(type))
                return DuplicateTypeResult.DUPLICATE_TYPE;
            if (type == StandardFieldTypes.ANY || m.getField().getType() == StandardFieldTypes.ANY)
                return DUPLICATE_NAME;
        }
        return VALID;
    }
}
