/*
 * Enumerates MongoDB value types plus some non-database kinds, each with an optional display
 * description and an optional value name. fromString matches descriptions and fromValue matches
 * value names. getMongoTypeId and fromMongoTypeId convert to and from numeric type codes. Static
 * blocks run after the constants exist and build two things: a description-sorted array of types
 * offered for selection, and a sorted list of every value name.
 */
package t3.utils.document;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.utils.Describable;
import t3.utils.gui.data.model.map.convert.MapConvertible;

/**
 * FieldType describes the different types of data in a mongoDb Document.
 */
public enum FieldType implements Describable, MapConvertible {


    // mongo / db types
    NULL("Null", "null"),
    OBJECT_ID("ObjectId", "ObjectId"),
    DBREF("Reference", "DBRef"),
    OBJECT("Object"),
    ARRAY("Array"),
    STRING("String"),
    NUMBER("Double"),
    NUMBER_INT("Int32", "NumberInt"),
    NUMBER_LONG("Int64", "NumberLong"),
    NUMBER_DECIMAL("Decimal128", "NumberDecimal"),
    BOOLEAN("Bool"),
    DATE("Date", "Date"),
    TIMESTAMP("Timestamp", "Timestamp"),
    CODE("Code"),
    CODE_WITH_SCOPE("Code (with scope)"),
    REGEX("RegEx"),
    BINARY("Binary", "BinData"),
    HEXADECIMAL("HexaDecimal", "HexData"),
    SYMBOL("Symbol", "Symbol"),
    MIN_KEY("Min key", "MinKey"),
    MAX_KEY("Max key", "MaxKey"),
    MIN_KEY_BRACE("MinKey()", "MinKey()"),
    MAX_KEY_BRACE("MaxKey()", "MaxKey()"),
    UNDEFINED("Undefined", "undefined"),
    ISODATE("ISO Date", "ISODate"),

    LUUID("LUUID", "LUUID"),
    CSUUID("CSUUID", "CSUUID"),
    JUUID("JUUID", "JUUID"),
    PYUUID("PYUUID", "PYUUID"),
    UUID("UUID", "UUID"),
    NAN("nan", "nan"),
    INFINITY("infinity", "infinity"),
    PLUS_INFINITY("+infinity", "+infinity"),
    MINUS_INFINITY("-infinity", "-infinity"),
    FUNCTION("function", "function"),
    CODEWSCOPE("CodeWScope", "CodeWScope"),

    TRUE("true", "true"),
    FALSE("false", "false"),

    //not db types:
    UNKNOWN("Unknown"),
    MIXED("Mixed"),
    DOCUMENT("Document"),
    COLLECTION("Collection"),
    TIMESERIES_COLLECTION("CollectionTimeseries"),
    CLUSTERED_COLLECTION("CollectionClustered"),

    MULTIPLE("..."),

    ARRAY_DOCUMENT,
    ALL_TEXT_FIELDS;

    /**
     * Null for the constants built with the no-argument constructor, which toString then shows as
     * "(unknown)".
     */
    private final String description;
    /**
     * Null unless a second constructor argument is given; such types are never matched by
     * fromValue and are left out of the fieldTypes list.
     */
    private final String value;

    FieldType(String description) {
        this.description = description;
        this.value = null;
    }

    FieldType(String description, String value) {
        this.description = description;
        this.value = value;
    }

    FieldType() {
        this.description = null;
        this.value = null;
    }

    /**
     * Matches descriptions case-sensitively, e.g. "Int32" gives NUMBER_INT; null, empty or
     * unmatched text gives UNKNOWN, never null.
     */
    public static FieldType fromString(String str) {
        if (Strings.isNullOrEmpty(str)) {
            return FieldType.UNKNOWN;
        }

        for (FieldType type : FieldType.values()) {
            if (str.equals(type.description)) {
                return type;
            }
        }

        return FieldType.UNKNOWN;
    }


    /**
     * Derives the FieldType from its value name, or null if no type matches.
     */
    public static FieldType fromValue(String value) {
        // For example, "NumberLong" gives NUMBER_LONG, while "MinKey" and "MinKey()" resolve to
        // different constants.
        if (Strings.isNullOrEmpty(value)) {
            return null;
        }

        for (FieldType t : FieldType.values()) {
            if (value.equals(t.value)) {
                return t;
            }
        }

        return null;
    }

    /**
     * Returns the same shared list on each call, not a copy.
     */
    public static List fieldTypes() {
        return fieldTypes;
    }

    /**
     * Gives the constant's name, e.g. NUMBER_INT, because toString is overridden to return the
     * description.
     */
    public String toEnumString() {
        return super.toString();
    }

    @Override
    public String toString() {
        return description != null ? description : "(unknown)";
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    /**
     * Types not listed, including UNKNOWN and the UUID and infinity kinds, fall to the default id
     * 0.
     */
    public int getMongoTypeId() {
        switch (this) {
            case NULL:
                return 10;
            case OBJECT_ID:
                return 7;
            case DBREF:
                return 12;
            case OBJECT:
                return 3;
            case ARRAY:
                return 4;
            case STRING:
                return 2;
            case NUMBER:
                return 1;
            case NUMBER_INT:
                return 16;
            case NUMBER_LONG:
                return 18;
            case NUMBER_DECIMAL:
                return 19;
            case BOOLEAN:
                return 8;
            case DATE:
                return 9;
            case TIMESTAMP:
                return 17;

            case CODE:
                return 13;
            case CODE_WITH_SCOPE:
                return 15;
            case REGEX:
                return 11;
            case BINARY:
                return 5;
            case SYMBOL:
                return 14;
            case MIN_KEY:
                return -1;
            case MAX_KEY:
                return 127;
            case UNDEFINED:
                return 6;

            default:
                return 0;
        }
    }

    /**
     * Returns the first constant in declaration order whose id matches. So 0 gives HEXADECIMAL,
     * the first type that falls to the default, and an id no type has, such as 20, gives UNKNOWN.
     */
    public static FieldType fromMongoTypeId(int id) {
        for (FieldType type : FieldType.values()) {
            if (id == type.getMongoTypeId()) {
                return type;
            }
        }
        return FieldType.UNKNOWN;
    }

    /**
     * Returns the shared array itself, already sorted by description.
     */
    public static FieldType[] getSelectableTypes() {
        return selectableTypes;
    }

    /*
     * Determines if fields of the given type can be edited in place.
     */
    public static boolean isInPlaceEditable(FieldType type) {
        // A null type throws NullPointerException from the switch.
        switch (type) {
            case OBJECT_ID:
            case DBREF:
            case STRING:
            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
            case BOOLEAN:
            case DATE:
            case TIMESTAMP:
            case CODE:
            case CODE_WITH_SCOPE:
            case REGEX:
            case BINARY:
            case SYMBOL:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Map toMap() {
        Map fieldTypeMap = new HashMap<>();
        fieldTypeMap.put("type","bsonFieldType");
        fieldTypeMap.put("value", name());
        return fieldTypeMap;
    }

    private static FieldType[] selectableTypes = new FieldType[]{
            STRING,
            ARRAY,
            BINARY,
            BOOLEAN,
            CODE,
            CODE_WITH_SCOPE,
            DATE,
            DBREF,
            NULL,
            NUMBER,
            NUMBER_INT,
            NUMBER_LONG,
            NUMBER_DECIMAL,
            OBJECT,
            OBJECT_ID,
            REGEX,
            SYMBOL,
            TIMESTAMP,
            MIN_KEY,
            MAX_KEY,
            UNDEFINED
    };

    static {
        // Every listed type has a description, so compareTo never sees null; the order is
        // case-sensitive, e.g. "Array" before "Binary".
        Arrays.sort(selectableTypes, (a, b) -> {
            return a.getDescription().compareTo(b.getDescription());
        });
    }

    private static List fieldTypes;

    static {
        // Collects only non-null value names and sorts them in natural String order, where
        // uppercase comes before lowercase, so "BinData" precedes "null".
        fieldTypes = new ArrayList();
        for (FieldType t : FieldType.values()) {
            if (null != t.value) {
                fieldTypes.add(t.value);
            }
        }
        Collections.sort(fieldTypes);
    }
}
