/*
 * Holds one shared DetectedField per scalar field type, each naming the SQL column type its values
 * export to, and looks them up by field type for merge. Types without a dedicated SQL type use the
 * text column.
 */
package t3.utils.sqlexport.schema;

import java.util.List;

import t3.utils.document.FieldType;

/**
 * The detected types of plain (non-container) values. ANY stands for a field whose values differ
 * in type and is written as text.
 */
public final class StandardFieldTypes
{
    /**
     * ANY is the catch-all: it is returned for any field type without a constant, and its MIXED
     * type never equals a concrete one, so once a field is ANY, merging any further type keeps it
     * ANY.
     */
    public static final DetectedField ANY = new DetectedField(FieldType.MIXED, DetectedField.TEXT);
    public static final DetectedField STRING = new DetectedField(FieldType.STRING, DetectedField.TEXT);
    public static final DetectedField INT32 = new DetectedField(FieldType.NUMBER_INT, "INTEGER");
    public static final DetectedField INT64 = new DetectedField(FieldType.NUMBER_LONG, "BIGINT");
    public static final DetectedField DOUBLE = new DetectedField(FieldType.NUMBER, "DOUBLE PRECISION");
    public static final DetectedField DECIMAL128 = new DetectedField(FieldType.NUMBER_DECIMAL, "DECIMAL(38,10)");
    public static final DetectedField BOOLEAN = new DetectedField(FieldType.BOOLEAN, "BOOLEAN");
    public static final DetectedField DATE = new DetectedField(FieldType.DATE, "TIMESTAMP");
    public static final DetectedField OBJECT_ID = new DetectedField(FieldType.OBJECT_ID, "VARCHAR(24)");
    public static final DetectedField BINARY = new DetectedField(FieldType.BINARY, DetectedField.TEXT);
    public static final DetectedField NULL = new DetectedField(FieldType.NULL, DetectedField.TEXT);
    public static final DetectedField REGEX = new DetectedField(FieldType.REGEX, DetectedField.TEXT);
    public static final DetectedField UNDEFINED = new DetectedField(FieldType.UNDEFINED, DetectedField.TEXT);
    public static final DetectedField TIMESTAMP = new DetectedField(FieldType.TIMESTAMP, DetectedField.TEXT);
    public static final DetectedField CODE = new DetectedField(FieldType.CODE, DetectedField.TEXT);
    public static final DetectedField MIN_KEY = new DetectedField(FieldType.MIN_KEY, DetectedField.TEXT);
    public static final DetectedField MAX_KEY = new DetectedField(FieldType.MAX_KEY, DetectedField.TEXT);
    public static final DetectedField SYMBOL = new DetectedField(FieldType.SYMBOL, DetectedField.TEXT);

    /**
     * forType scans this list in order and takes the first match, so a constant left out of it can
     * never be found and its field type would yield ANY.
     */
    private static final List<DetectedField> ALL = List.of(ANY, STRING, INT32, INT64, DOUBLE, DECIMAL128,
        BOOLEAN, DATE, OBJECT_ID, BINARY, NULL, REGEX, UNDEFINED, TIMESTAMP, CODE, MIN_KEY, MAX_KEY, SYMBOL);

    private StandardFieldTypes()
    {
    }

    /**
     * The constant of the given field type; ANY for a type without one.
     */
    static DetectedField forType(FieldType type)
    {
        // Example: a value whose field type is NUMBER_INT matches INT32 and gets an INTEGER
        // column; a field type with no entry here falls through to ANY and a VARCHAR(4000) column.
        return ALL.stream().filter(t -> t.getFieldType() == type).findFirst().orElse(ANY);
    }
}
