/*
 * Exercises the document field model. It builds field trees from flat dotted names under different
 * array-match options, then covers path resolution, text search in values, flattening and
 * grouping, comparing and copying trees, FieldType lookups, and round-trips through maps and
 * XStream XML. build is the shared helper: each name/value pair becomes a STRING field, and the
 * list goes to DocumentFieldBuilder.buildRoot. Every tree therefore comes only from names such as
 * address.city or tags.0. sample gives a fixed root with one plain field, one object and one
 * two-element array.
 */
package t3.utils.document;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import t3.utils.XmlSupport;

class DocumentModelTest {

    /**
     * nameValues alternates names and values and must have an even length; an odd count fails with
     * ArrayIndexOutOfBoundsException when the last name's value is read.
     */
    private static DocumentRoot build(ArrayMatchMode mode, boolean subs, Object... nameValues) {
        List<DocumentField> fields = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            fields.add(new DocumentField((String) nameValues[i], FieldType.STRING, nameValues[i + 1]));
        }
        // mode decides how numeric name parts become arrays and subs goes to withIncludeSubs, and
        // together they set the shape buildRoot produces.
        return new DocumentFieldBuilder(ArrayMatchOptions.create().withArrayMode(mode).withIncludeSubs(subs)).buildRoot(fields);
    }

    private static DocumentRoot sample() {
        return build(ArrayMatchMode.EXACT, true, "name", "Ann", "address.city", "Oslo", "address.zip", "0150",
                "tags.0", "red", "tags.1", "blue");
    }

    @Test
    void checkNamesReportsEveryProblemAtOnce() throws Exception {
        DocumentFieldBuilder nested = new DocumentFieldBuilder(ArrayMatchOptions.create());
        // A valid set passes silently; the second call shows that every problem is collected into
        // one exception message instead of failing at the first.
        nested.checkNames(Arrays.asList("a.b", "a.c", "tags.0"));
        InvalidNamesException e = assertThrows(InvalidNamesException.class,
                () -> nested.checkNames(Arrays.asList("$x", "a..b", "d", "d", "e", "e.f")));
        assertTrue(e.getMessage().contains("$-names [$x, a..b]"), e.getMessage());
        // e counts as a duplicate because it is both a plain field and the parent of e.f, the same
        // clash the tags/tags.0 case below reports.
        assertTrue(e.getMessage().contains("duplicates [e, d]"), e.getMessage());

        DocumentFieldBuilder flat = new DocumentFieldBuilder(
                ArrayMatchOptions.create().withArrayMode(ArrayMatchMode.DO_NOT_DETECT).withIncludeSubs(false));
        // With array detection off and subs excluded, any dot in a name is rejected.
        e = assertThrows(InvalidNamesException.class, () -> flat.checkNames(Arrays.asList("a.b", "c")));
        assertTrue(e.getMessage().contains("dotted names [a.b]"), e.getMessage());

        DocumentFieldBuilder indexed = new DocumentFieldBuilder(ArrayMatchOptions.create().withIncludeSubs(false));
        // Once tags.0 makes tags an array, a non-numeric part such as tags.x is reported as an
        // invalid array name.
        e = assertThrows(InvalidNamesException.class, () -> indexed.checkNames(Arrays.asList("tags.0", "tags.x")));
        assertTrue(e.getMessage().contains("invalid array names [tags.x]"), e.getMessage());
        e = assertThrows(InvalidNamesException.class, () -> indexed.checkNames(Arrays.asList("tags", "tags.0")));
        assertTrue(e.getMessage().contains("duplicates [tags]"), e.getMessage());
    }

    @Test
    void buildRootNestsObjectsAndArraysPerMode() {
        DocumentRoot root = sample();
        assertEquals(Arrays.asList("name", "address", "tags"),
                root.getChildren().stream().map(DocumentField::getName).collect(java.util.stream.Collectors.toList()));
        DocumentField city = root.resolvePath("address.city");
        assertEquals("address.city", city.getPath());
        assertSame(root, city.getDocument());
        assertTrue(root.getChild("tags") instanceof ArrayField);

        ArrayField exact = (ArrayField) build(ArrayMatchMode.EXACT, true, "t.0", "a", "t.3", "b").getChild("t");
        // EXACT keeps indices as positions: t.0 and t.3 give four elements, and positions 1 and 2
        // are filled with NULL-typed fields.
        assertEquals(Arrays.asList("a", null, null, "b"), values(exact));
        assertEquals(FieldType.NULL, exact.getElement("1").getFieldType());
        // SQUASH orders by index and closes the gaps, so indices 5, 0 and 2, given in that order,
        // become [a, "", b], keeping the empty string.
        ArrayField squash = (ArrayField) build(ArrayMatchMode.SQUASH, true, "t.5", "b", "t.0", "a", "t.2", "").getChild("t");
        assertEquals(Arrays.asList("a", "", "b"), values(squash));
        // REMOVE_EMPTY also drops empty-string elements, so indices 0, 2 and 5 leave [a, b], and
        // the old index 5 becomes element 1.
        ArrayField removeEmpty = (ArrayField) build(ArrayMatchMode.REMOVE_EMPTY, true, "t.0", "a", "t.2", "", "t.5", "b").getChild("t");
        assertEquals(Arrays.asList("a", "b"), values(removeEmpty));
        assertEquals("b", removeEmpty.getElement("1").getValue());

        DocumentRoot noDetection = build(ArrayMatchMode.DO_NOT_DETECT, false, "t.0", "a");
        // With DO_NOT_DETECT and subs off, t.0 stays a single top-level field whose name contains
        // the dot.
        assertEquals("a", noDetection.getChild("t.0").getValue());
    }

    private static List<Object> values(ArrayField array) {
        List<Object> values = new ArrayList<>();
        array.getElements().forEach(f -> values.add(f.getValue()));
        return values;
    }

    @Test
    void pathsAndValues() {
        DocumentRoot root = sample();
        // A $ part resolves to the field before it, so address.$ gives address itself and
        // address.$.city gives the city field.
        assertEquals("Oslo", root.getValueAtPath("address.$.city"));
        assertSame(root.getChild("address"), root.resolvePath("address.$"));
        assertEquals("blue", root.getValueAtPath("tags.1"));
        // Paths that leave the tree give null rather than throwing: index 9 is past the array's
        // end, and name is a string with no children.
        assertNull(root.resolvePath("tags.9"));
        assertNull(root.resolvePath("name.x"));

        DocumentField zip = root.resolvePath("address.zip");
        DocumentField address = root.getChild("address");
        // resolvePathRange walks the node list from start up to but not including end, so nodes 0
        // to 2 of zip's path reach zip and nodes 0 to 1 stop at address.
        assertSame(zip, root.resolvePathRange(zip.getPathNodes(), 0, 2));
        assertSame(address, root.resolvePathRange(zip.getPathNodes(), 0, 1));
        List<DocumentField> wrongType = Arrays.asList(new DocumentField("address", FieldType.STRING));
        // Nodes are matched on type as well as name, so a STRING field named address does not
        // resolve to the object.
        assertNull(root.resolvePathRange(wrongType, 0, 1));
    }

    @Test
    void textSearch() {
        DocumentField address = sample().getChild("address");
        // The flag is case sensitivity: OSLO matches Oslo only when it is false.
        assertTrue(address.containsText("OSLO", false));
        assertFalse(address.containsText("OSLO", true));
        // matchValues returns the start offset of each match, so ABC in "abc abc x abc" is found
        // at 0, 4 and 10.
        assertEquals(Arrays.asList(0, 4, 10), new DocumentField("t", FieldType.STRING, "abc abc x abc").matchValues("ABC", false));
        // No value under address contains a space, so the result is an empty list.
        assertTrue(address.matchValues(" ", false).isEmpty());
        // findMatchRanges takes a regular expression and returns start/end pairs with an exclusive
        // end: "1" spans 1 to 2 and "22" spans 4 to 6.
        List ranges = new DocumentField("t", FieldType.STRING, "a1 b22").findMatchRanges("[0-9]+", true);
        assertEquals(Arrays.asList(new Pair<>(1, 2), new Pair<>(4, 6)), ranges);
        // A malformed pattern surfaces the PatternSyntaxException from java.util.regex.
        assertThrows(java.util.regex.PatternSyntaxException.class, () -> address.findMatchRanges("(", true));
    }

    @Test
    void listingAndComparing() {
        DocumentRoot root = build(ArrayMatchMode.EXACT, true, "a.b.c", "1", "a.d", "2", "list.0.x", "3", "list.1.x", "4", "e", "5");
        // Groups map a parent path to its child fields, with "" as the root; only object-valued
        // children appear here, so the root lists only a and a lists only b.
        Map groups = root.groupByPath(false);
        assertEquals(Arrays.asList("a"), names((List) groups.get("")));
        assertEquals(Arrays.asList("b"), names((List) groups.get("a")));
        // With true only leaves are listed, in the walk order e, d, c, then the two array elements
        // x; with false the containers a, b and list are added at their places in the same walk.
        assertEquals(Arrays.asList("e", "d", "c", "x", "x"), names(root.flattenNodes(true)));
        assertEquals(Arrays.asList("e", "a", "d", "b", "c", "list", "x", "x"), names(root.flattenNodes(false)));
        // The expanded variants list the array itself but not its elements; with true the object
        // containers a and b are left out while list stays.
        assertEquals(Arrays.asList("e", "a", "d", "b", "c", "list"), names(root.flattenNodesExpanded(false)));
        assertEquals(Arrays.asList("e", "d", "c", "list"), names(root.flattenNodesExpanded(true)));
        // All five values are strings, but with false only the top-level e is returned, so the
        // flag controls whether children are searched.
        assertEquals(5, root.findByType(FieldType.STRING).size());
        assertEquals(Arrays.asList("e"), names(root.findByType(FieldType.STRING, false)));

        // duplicate gives a separate tree: changing a value in the copy makes the two trees
        // compare unequal.
        DocumentRoot copy = root.duplicate();
        assertTrue(root.structurallyEquals(copy));
        copy.resolvePath("a.b.c").setValue("changed");
        assertFalse(root.structurallyEquals(copy));
        // Two separately compiled patterns with the same text and flags are equal, while byte
        // arrays with different content are not.
        assertTrue(new DocumentField("r", FieldType.REGEX, java.util.regex.Pattern.compile("x", java.util.regex.Pattern.CASE_INSENSITIVE))
                .valueEquals(new DocumentField("r", FieldType.REGEX, java.util.regex.Pattern.compile("x", java.util.regex.Pattern.CASE_INSENSITIVE))));
        assertFalse(new DocumentField("b", FieldType.BINARY, new byte[]{1}).valueEquals(new DocumentField("b", FieldType.BINARY, new byte[]{2})));

        // getOtherSideType mirrors a side-specific state and leaves IDENTICAL unchanged.
        assertEquals(DiffState.DIFFERING_TARGET_SIDE, DiffState.DIFFERING_SOURCE_SIDE.getOtherSideType());
        assertEquals(DiffState.IDENTICAL, DiffState.IDENTICAL.getOtherSideType());
        DocumentField a = root.getChild("a");
        DocumentField c = root.resolvePath("a.b.c");
        // getOuterMatchRoot climbs through ancestors marked with the same state and returns the
        // outermost, so c reports a; the unmarked e yields null.
        a.setMatchMode(DiffState.SOURCE_ONLY_SOURCE_SIDE);
        root.resolvePath("a.b").setMatchMode(DiffState.SOURCE_ONLY_SOURCE_SIDE);
        c.setMatchMode(DiffState.SOURCE_ONLY_SOURCE_SIDE);
        assertSame(a, c.getOuterMatchRoot());
        assertNull(root.getChild("e").getOuterMatchRoot());

        // The colours need a display; initColours runs before any colour is read, and dispose
        // frees them at the end.
        Display.getDefault();
        DiffState.initColours();
        // DIFFERING maps to a colour with full red, while IDENTICAL has no sync colour.
        assertEquals(255, DiffState.DIFFERING.getSyncColour().getRed());
        assertNull(DiffState.IDENTICAL.getSyncColour());
        DiffState.dispose();
    }

    private static List<String> names(List fields) {
        List<String> names = new ArrayList<>();
        for (Object f : fields) {
            names.add(((DocumentField) f).getName());
        }
        return names;
    }

    @Test
    void fieldTypeCatalogue() {
        // fromString matches display names case-sensitively and falls back to UNKNOWN; fromValue
        // matches value text such as NumberInt and returns null for anything else.
        assertEquals(FieldType.NUMBER_INT, FieldType.fromString("Int32"));
        assertEquals(FieldType.UNKNOWN, FieldType.fromString("int32"));
        assertEquals(FieldType.NUMBER_INT, FieldType.fromValue("NumberInt"));
        assertNull(FieldType.fromValue("Int32"));
        // fromMongoTypeId follows BSON type numbers, where 2 is string.
        assertEquals(FieldType.STRING, FieldType.fromMongoTypeId(2));
        assertEquals(FieldType.HEXADECIMAL, FieldType.fromMongoTypeId(0));
        assertEquals(FieldType.ARRAY, FieldType.getSelectableTypes()[0]);
        assertEquals("+infinity", FieldType.fieldTypes().get(0));
        assertEquals("NUMBER_INT", FieldType.NUMBER_INT.toMap().get("value"));
    }

    @Test
    void roundTrips() {
        // toMap and fromMap carry both type and value, so an int field comes back as NUMBER_INT
        // with the boxed 7.
        DocumentField field = DocumentField.fromMap(new DocumentField("n", FieldType.NUMBER_INT, 7).toMap());
        assertEquals(FieldType.NUMBER_INT, field.getFieldType());
        assertEquals(7, field.getValue());

        DocumentRoot root = sample();
        DocumentRoot copy = root.duplicate();
        assertTrue(root.structurallyEquals(copy));
        assertNotSame(root.getChild("address"), copy.getChild("address"));
        // Fields in the copy point back to the copy's root, not to the original's.
        assertSame(copy, copy.resolvePath("address.city").getDocument());

        // Reading this fixed XML through XmlSupport's XStream must give a locked field with the
        // comment and value asserted below.
        String old = "<t3.utils.document.h><name>n</name><value class=\"string\">v</value><bgl>true</bgl>"
                + "<bhQ>note</bhQ></t3.utils.document.h>";
        DocumentField read = (DocumentField) XmlSupport.xstream().fromXML(old);
        assertTrue(read.isLocked());
        assertEquals("note", read.getComment());
        assertEquals("v", read.getValue());

        // A root written and read back keeps its structure, and it is written under the alias
        // t3.utils.document.g.
        DocumentRoot back = (DocumentRoot) XmlSupport.xstream().fromXML(XmlSupport.xstream().toXML(root));
        assertTrue(root.structurallyEquals(back));
        assertTrue(XmlSupport.xstream().toXML(root).contains("<t3.utils.document.g>"));
    }
}
