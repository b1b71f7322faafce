/*
 * Represents one named, typed node of a document tree. It holds a value, editing state (locked,
 * modified, deleted, comment, match mode, binding) and links to its parent, owning DocumentRoot
 * and owner. The base class acts as a leaf: children, child lookup and child count are empty,
 * while the path helpers walk the parent chain upward or descend through ContainerNode and
 * ArrayField. Per-class extension objects live in a lazily created concurrent map, and lookup can
 * fall back to ancestors. Text search serializes the field with TextSerializer before matching,
 * and registerConverters gives an XStream instance alternative names for these fields.
 */
package t3.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.FieldVisitor;
import t3.utils.Strings2;
import t3.utils.binding.FieldBinding;
import t3.utils.text.TextSerializer;

public class DocumentField {
    // The following field names are looked up by name in registerConverters.
    public static final String bLN = "$";
    // extensions keyed by class
    private Map extensions = null;
    protected FieldType type;
    protected String name;
    /**
     * May hold any object; isEmpty, valueEquals and the search methods give String, Object[],
     * Collection, Pattern and byte[] values special handling.
     */
    protected Object value;
    // owning document
    protected DocumentRoot document = null;
    // parent field
    protected DocumentField parent = null;
    // locked flag
    protected boolean locked = false;
    // modified flag
    protected boolean modified = false;
    // comment
    protected String comment = "";
    // definition
    protected ArrayField definition = null;
    // match mode
    private DiffState matchMode = DiffState.IDENTICAL;
    // binding
    private FieldBinding binding;
    // deleted flag
    private boolean deleted;
    // owner
    private DocumentField owner;

    /**
     * Captures only the type description, the name and the value, in that insertion order. Parent,
     * document, flags and extensions are left out, so a field rebuilt by fromMap is detached.
     */
    public Map toMap() {
        Map map = new LinkedHashMap();
        map.put("type", this.type.getDescription());
        map.put("name", this.name);
        map.put("value", this.value);
        return map;
    }

    /**
     * Reverses toMap: the stored value object is reused as is, and the new field has no parent or
     * document.
     */
    public static DocumentField fromMap(Map map) {
        FieldType type = FieldType.fromString((String) map.get("type"));
        String name = (String) map.get("name");
        Object value = map.get("value");
        return new DocumentField(name, type, value);
    }

    /**
     * Leaves value, parent and document null.
     */
    public DocumentField(String name, FieldType type) {
        this.name = name;
        this.type = type;
    }

    public DocumentField(String name, FieldType type, Object value) {
        this(name, type);
        this.value = value;
    }

    public DocumentField(DocumentField parent, String name, FieldType type) {
        this.parent = parent;
        this.name = name;
        this.type = type;
    }

    public DocumentField(DocumentField parent, String name, FieldType type, Object value) {
        this.parent = parent;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public void setParent(DocumentField f) {
        this.parent = f;
    }

    /**
     * Looks only at this field, never at ancestors; the cast is unchecked, so the stored object is
     * returned as T without a runtime type check here.
     */
    public <T> Optional<T> getLocalExtension(Class<T> className) {
        return Optional.ofNullable(this.extensions != null ? (T) this.extensions.get(className) : null);
    }

    /**
     * Walks from this field up through getParent and returns the first extension found, so a
     * nearer field's extension shadows an ancestor's; the result is empty when no field on the
     * chain has one.
     */
    public <T> Optional<T> findExtension(Class<T> className) {
        for (DocumentField v = this; v != null; v = v.getParent()) {
            Optional<T> result = v.getLocalExtension(className);
            if (result.isPresent()) {
                return result;
            }
        }

        return Optional.empty();
    }

    /**
     * Returns the existing extension for the key or stores the supplier's result. The map is a
     * ConcurrentHashMap, so the supplier runs at most once per key; if it returns null, no entry
     * is stored and null is returned.
     */
    public <T> T computeExtension(Class<T> className, Supplier<? extends T> initializer) {
        this.ensureExtensions();
        return (T) this.extensions.computeIfAbsent(className, (k) -> {
            return initializer.get();
        });
    }

    /**
     * Replaces any earlier extension for the same key; ConcurrentHashMap rejects a null extension
     * with NullPointerException.
     */
    public <T> void putExtension(Class<T> className, T extension) {
        this.ensureExtensions();
        this.extensions.put(className, extension);
    }

    /**
     * Synchronized so that two threads that both find the map missing cannot each install their
     * own map and lose one thread's entries.
     */
    private synchronized void ensureExtensions() {
        if (this.extensions == null) {
            this.extensions = new ConcurrentHashMap();
        }

    }

    public FieldType getFieldType() {
        return this.type;
    }

    public void setFieldType(FieldType type) {
        this.type = type;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * Hands this field to the visitor and returns whatever the visitor produces.
     */
    public Object accept(FieldVisitor visitor) {
        return visitor.visit(this);
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentField getParent() {
        return this.parent;
    }

    /**
     * Returns this field when it has no parent. Otherwise it climbs through getParent, but the
     * step taken from this field's direct parent goes to that parent's document instead of its
     * parent field. The result is null when that document is null.
     */
    public DocumentField getRootNode() {
        DocumentField v;
        for (v = this; v != null && v.getParent() != null; v = v == this.parent ? v.getDocument() : v.getParent()) {
        }

        return v;
    }

    public boolean isGroup() {
        return false;
    }

    /**
     * Starts at the parent, so a field is never its own ancestor; fields are compared by identity,
     * not equals.
     */
    public boolean hasAncestor(DocumentField v) {
        for (DocumentField x = this.parent; x != null; x = x.parent) {
            if (x == v) {
                return true;
            }
        }

        return false;
    }

    public int getChildCount() {
        return 0;
    }

    public DocumentField getChild(String name) {
        return null;
    }

    /**
     * Needs a non-null parent. Returns the parent's children in the parent's order, leaving out
     * this field by identity.
     */
    public Collection getSiblings() {
        Collection siblings = new ArrayList();
        for (DocumentField v : this.parent.getChildren()) {
            if (v instanceof DocumentField && v != this) {
                siblings.add(v);
            }
        }

        return siblings;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean newValue) {
        this.modified = newValue;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public DocumentRoot getDocument() {
        return this.document;
    }

    /**
     * Null when no document is attached; otherwise the answer comes from the root.
     */
    public Object getDocumentStart() {
        return this.document != null ? this.document.getRootStart() : null;
    }

    public Object getDocumentEnd() {
        return this.document != null ? this.document.getRootValue() : null;
    }

    /**
     * Ignores this field's own content: evaluation goes to the owning document's root, or yields
     * null when there is none.
     */
    public Object evaluate(FieldVisitor visitor) {
        DocumentRoot r = this.document;
        return r != null ? r.getRootValueIn(visitor) : null;
    }

    /**
     * Prepends each ancestor's name and a dot until it reaches a DocumentRoot or the top, so the
     * root's own name never appears. For example, field c under b under a under a DocumentRoot
     * gives "a.b.c".
     */
    public String getPath() {
        StringBuilder result = new StringBuilder(this.name);

        for (DocumentField v = this.parent; v != null && !(v instanceof DocumentRoot); v = v.parent) {
            result.insert(0, '.');
            result.insert(0, v.name);
        }

        return result.toString();
    }

    /**
     * Uses the same upward walk as getPath but returns the names as a list, outermost first: c
     * under b under a gives ["a", "b", "c"].
     */
    public List getPathNames() {
        List result = new ArrayList();
        result.add(this.name);

        for (DocumentField v = this.parent; v != null && !(v instanceof DocumentRoot); v = v.parent) {
            result.add(0, v.name);
        }

        return result;
    }

    /**
     * Same walk, returning the field objects with the outermost ancestor first and this field
     * last; the DocumentRoot is excluded.
     */
    public List<DocumentField> getPathNodes() {
        List result = new ArrayList();
        result.add(this);

        for (DocumentField v = this.parent; v != null && !(v instanceof DocumentRoot); v = v.parent) {
            result.add(0, v);
        }

        return result;
    }

    /**
     * True only when the direct parent's type is DOCUMENT; deeper descendants return false.
     */
    public boolean isInDocument() {
        return this.parent != null && this.parent.getFieldType() == FieldType.DOCUMENT;
    }

    /**
     * Compares the dotted path from getPath with the document's root name; false whenever no
     * document is attached.
     */
    public boolean isAtDocumentPath() {
        String path = this.getPath();
        if (this.getDocument() == null) {
            return false;
        } else {
            return path.equals(this.getDocument().getRootName());
        }
    }

    public boolean isArrayElement() {
        return this.parent != null && this.parent.getFieldType() == FieldType.ARRAY;
    }

    public ArrayField getDefinition() {
        return this.definition;
    }

    public DiffState getMatchMode() {
        return this.matchMode;
    }

    public void setMatchMode(DiffState newMode) {
        this.matchMode = newMode;
    }

    public FieldBinding getBinding() {
        return this.binding;
    }

    public void setBinding(FieldBinding binding) {
        this.binding = binding;
    }

    public void assignMatchMode(DiffState newMode) {
        this.matchMode = newMode;
    }

    public DocumentField getOwner() {
        return this.owner;
    }

    public void setOwner(DocumentField f) {
        this.owner = f;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean t) {
        this.deleted = t;
    }

    /**
     * Resolves every entry from start to the end of the list.
     */
    public DocumentField resolveFrom(List path, int start) {
        return this.resolvePathRange(path, start, path.size());
    }

    /**
     * Treats each entry of path as a template field and descends from this field by the template's
     * name. The found node's type must equal the template's type at every step. end is clamped to
     * the list size, and a null path returns this field. A ContainerNode is tried before
     * ArrayField; any other node cannot be descended and gives null. Example: templates [a:OBJECT,
     * 0:NULL] from start 0 return element "0" of child a only when a is OBJECT and that element is
     * NULL.
     */
    public DocumentField resolvePathRange(List path, int start, int end) {
        if (path == null) {
            return this;
        } else {
            DocumentField head = this;
            int lim = Math.min(path.size(), end);

            for (int i = start; i < lim; ++i) {
                DocumentField checkChild = (DocumentField) path.get(i);
                if (head instanceof ContainerNode) {
                    head = head.getChild(checkChild.name);
                } else if (head instanceof ArrayField) {
                    head = ((ArrayField) head).getElement(checkChild.name);
                } else {
                    head = null;
                }

                if (head == null || head.getFieldType() != checkChild.type) {
                    return null;
                }
            }

            return head;
        }
    }

    /**
     * Descends by plain names and checks no types. A "$" segment leaves the current node in place,
     * so "$.a" and "a" resolve alike, and an empty list returns this field.
     */
    public DocumentField resolvePathSegments(List segments) {
        if (segments.isEmpty()) {
            return this;
        } else {
            DocumentField head = this;

            for (int i = 0; i < segments.size(); ++i) {
                String segment = (String) segments.get(i);
                if (!segment.equals("$")) {
                    if (head instanceof ContainerNode) {
                        head = head.getChild(segment);
                    } else if (head instanceof ArrayField) {
                        head = ((ArrayField) head).getElement(segment);
                    } else {
                        head = null;
                    }

                    if (head == null) {
                        return null;
                    }
                }
            }

            return head;
        }
    }

    /**
     * Splits on literal dots. String.split drops trailing empty segments, so "a." resolves like
     * "a", while "" gives one empty segment that is looked up as a child named "".
     */
    public DocumentField resolvePath(String path) {
        if (path == null) {
            return null;
        } else {
            List segments = Arrays.asList(path.split("\\."));
            return this.resolvePathSegments(segments);
        }
    }

    /**
     * Returns null both when the path does not resolve and when the resolved field's value is
     * null, so callers cannot tell these cases apart.
     */
    public Object getValueAtPath(String path) {
        if (path == null) {
            return null;
        } else {
            List segments = Arrays.asList(path.split("\\."));
            DocumentField field = this.resolvePathSegments(segments);
            return field == null ? null : field.getValue();
        }
    }

    /**
     * Applies only when this field's match mode is in DiffState.ONE_SIDE_ONLY. It climbs while the
     * parent shares the same mode and returns the outermost such field. Example: if c, its parent
     * b and grandparent a share a one-sided mode but a's parent does not, c returns a. A mode
     * outside that set gives null.
     */
    public DocumentField getOuterMatchRoot() {
        if (this.matchMode != null && DiffState.ONE_SIDE_ONLY.contains(this.matchMode)) {
            DocumentField v;
            for (v = this; v.parent != null && this.matchMode.equals(v.parent.matchMode); v = v.parent) {
            }

            return v;
        } else {
            return null;
        }
    }

    /**
     * Pattern has no value-based equals, so two patterns count as equal when their source text and
     * flags match. Byte arrays are compared by content, and everything else uses Objects.equals,
     * where two null values are equal. Mixed kinds, such as a Pattern against a String, are
     * unequal.
     */
    public boolean valueEquals(DocumentField other) {
        if (other == null) {
            return false;
        } else if (this.value instanceof Pattern) {
            if (other.value instanceof Pattern) {
                Pattern re1 = (Pattern) this.value;
                Pattern re2 = (Pattern) other.value;
                return re1.flags() == re2.flags() && re1.pattern().equals(re2.pattern());
            } else {
                return false;
            }
        } else if (this.value instanceof byte[]) {
            if (other.value instanceof byte[]) {
                return Arrays.equals((byte[]) (this.value), (byte[]) (other.value));
            } else {
                return false;
            }
        } else {
            return Objects.equals(this.value, other.value);
        }
    }

    /**
     * A value counts as empty when it is null, an empty String, a zero-length object array or an
     * empty Collection. Any other value counts as non-empty, including numbers, false and
     * primitive arrays such as an empty byte[].
     */
    public boolean isEmpty() {
        if (this.value == null) {
            return true;
        } else if (this.value instanceof String) {
            return ((String) this.value).isEmpty();
        } else if (this.value instanceof Object[]) {
            return ((Object[]) (this.value)).length == 0;
        } else {
            return this.value instanceof Collection ? ((Collection) this.value).isEmpty() : false;
        }
    }
    public final boolean hasValue() {
        return !this.isEmpty();
    }

    @Override
    public String toString() {
        // Shows only the value, not the name or type, and prints "null" when there is no value.
        return this.value == null ? "null" : this.value.toString();
    }

    /**
     * Base fields are leaves. Each call returns a new empty list, so adding to it changes nothing.
     */
    public List<DocumentField> getChildren() {
        return Lists.newArrayList();
    }

    /**
     * Hands the walk to PreOrderTraversal rooted at this field and copies the result into a new
     * list.
     */
    public List getDescendantsPreOrder() {
        return Lists.newArrayList(new PreOrderTraversal(this).preOrderTraversal(this));
    }

    /**
     * Recurses through getChildren until it reaches scalar fields. A non-scalar field with no
     * children adds nothing, so an empty object or array has no leaves.
     */
    public List getLeaves() {
        List leaves = new ArrayList();
        if (!this.isScalar()) {
            for (DocumentField f : this.getChildren()) {
                leaves.addAll(f.getLeaves());
            }
        } else {
            leaves.add(this);
        }

        return leaves;
    }

    public boolean isOwnDocument() {
        return this.getDocument() == this;
    }

    /**
     * Any type other than DOCUMENT, ARRAY and OBJECT counts as scalar; the field type must not be
     * null, because equals is called on it.
     */
    public boolean isScalar() {
        return !this.getFieldType().equals(FieldType.DOCUMENT) && !this.getFieldType().equals(FieldType.ARRAY) && !this.getFieldType().equals(FieldType.OBJECT);
    }

    /**
     * Lowercases with Locale.ROOT when case-insensitive, so the result does not depend on the
     * default locale (the Turkish dotted i, for example).
     */
    private String toText(boolean caseSensitive) {
        String result = new TextSerializer().serialize(this);
        if (!caseSensitive) {
            result = result.toLowerCase(Locale.ROOT);
        }

        return result;
    }

    /**
     * When caseSensitive is false, the query is lowercased the same way as the text. The operation
     * is then called with (query, text) in that order, so the lambdas take the first argument as
     * the text to look for.
     */
    public Object applyMatcher(String query, boolean caseSensitive, StringMatcher binaryOperation) {
        String subject = query;
        if (!caseSensitive) {
            subject = query.toLowerCase(Locale.ROOT);
        }

        return binaryOperation.apply(subject, this.toText(caseSensitive));
    }

    /**
     * Any exception, including one thrown while serializing, is reported as no match.
     */
    public boolean containsText(String query, boolean caseSensitive) {
        try {
            return (Boolean) this.applyMatcher(query, caseSensitive, (subject, text) -> text.contains(subject));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A blank query (empty or whitespace only) returns an empty list without serializing.
     * Occurrences come from Strings2.findOccurrences, and any exception also gives an empty list.
     */
    public List matchValues(String query, boolean caseSensitive) {
        List matches = new ArrayList();
        if (StringUtils.isBlank(query)) {
            return matches;
        } else {
            try {
                return (List) this.applyMatcher(query, caseSensitive, (subject, text) -> Strings2.findOccurrences(text, subject));
            } catch (Exception e) {
                return matches;
            }
        }
    }

    /**
     * Unlike the other search methods, the query here is a regular expression. With
     * UNICODE_CHARACTER_CLASS set, case-insensitive mode also folds non-ASCII letters. The pattern
     * is compiled outside the try, so an invalid expression throws PatternSyntaxException to the
     * caller. Each match adds a Pair of start (inclusive) and end (exclusive) offsets into the
     * serialized text; for example, "b+" on "abba" gives (1, 3).
     */
    public List findMatchRanges(String query, boolean caseSensitive) {
        List matches = new ArrayList();
        if (StringUtils.isBlank(query)) {
            return matches;
        } else {
            Pattern pattern;
            if (caseSensitive) {
                pattern = Pattern.compile(query, Pattern.UNICODE_CHARACTER_CLASS);
            } else {
                pattern = Pattern.compile(query, Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE);
            }

            TextSerializer gen = new TextSerializer();

            try {
                Matcher m = pattern.matcher(gen.serialize(this));

                while (m.find()) {
                    matches.add(new Pair(m.start(), m.end()));
                }

                return matches;
            } catch (Exception e) {
                return matches;
            }
        }
    }

    /**
     * A detached copy; containers override it with a deep copy.
     */
    public DocumentField copy() {
        return shallowCopy();
    }

    /**
     * Keeps only name, type and value, and the value object is shared, not cloned. Parent,
     * document, comment, flags, match mode, binding and extensions all start at their defaults.
     */
    public DocumentField shallowCopy() {
        DocumentField result = new DocumentField(this.name, this.type);
        result.value = this.value;
        return result;
    }

    // Maps field names used by earlier serialized forms onto the current fields.
    public static void registerConverters(XStream xstream) {
        // Streams that name the class by this alias are read into DocumentField; its subclasses
        // keep their own names.
        xstream.alias("t3.utils.document.h", DocumentField.class);

        // Each of the three blocks below maps a different set of element names onto the same
        // twelve fields, so a stream written under any of them fills the same members. Names come
        // from getDeclaredField, so a renamed field fails here at registration.
        try {
            xstream.aliasField("bgh", DocumentField.class, DocumentField.class.getDeclaredField("bLN").getName());
            xstream.aliasField("bgi", DocumentField.class, DocumentField.class.getDeclaredField("extensions").getName());
            xstream.aliasField("bgj", DocumentField.class, DocumentField.class.getDeclaredField("document").getName());
            xstream.aliasField("bgk", DocumentField.class, DocumentField.class.getDeclaredField("parent").getName());
            xstream.aliasField("bgl", DocumentField.class, DocumentField.class.getDeclaredField("locked").getName());
            xstream.aliasField("wB", DocumentField.class, DocumentField.class.getDeclaredField("modified").getName());
            xstream.aliasField("bgm", DocumentField.class, DocumentField.class.getDeclaredField("comment").getName());
            xstream.aliasField("bgn", DocumentField.class, DocumentField.class.getDeclaredField("definition").getName());
            xstream.aliasField("bgo", DocumentField.class, DocumentField.class.getDeclaredField("matchMode").getName());
            xstream.aliasField("bgp", DocumentField.class, DocumentField.class.getDeclaredField("binding").getName());
            xstream.aliasField("bgq", DocumentField.class, DocumentField.class.getDeclaredField("deleted").getName());
            xstream.aliasField("bgr", DocumentField.class, DocumentField.class.getDeclaredField("owner").getName());
            xstream.aliasField("bhj", DocumentField.class, DocumentField.class.getDeclaredField("bLN").getName());
            xstream.aliasField("bhk", DocumentField.class, DocumentField.class.getDeclaredField("extensions").getName());
            xstream.aliasField("bhl", DocumentField.class, DocumentField.class.getDeclaredField("document").getName());
            xstream.aliasField("bhm", DocumentField.class, DocumentField.class.getDeclaredField("parent").getName());
            xstream.aliasField("bhn", DocumentField.class, DocumentField.class.getDeclaredField("locked").getName());
            xstream.aliasField("wQ", DocumentField.class, DocumentField.class.getDeclaredField("modified").getName());
            xstream.aliasField("bho", DocumentField.class, DocumentField.class.getDeclaredField("comment").getName());
            xstream.aliasField("bhp", DocumentField.class, DocumentField.class.getDeclaredField("definition").getName());
            xstream.aliasField("bhq", DocumentField.class, DocumentField.class.getDeclaredField("matchMode").getName());
            xstream.aliasField("bhr", DocumentField.class, DocumentField.class.getDeclaredField("binding").getName());
            xstream.aliasField("bhs", DocumentField.class, DocumentField.class.getDeclaredField("deleted").getName());
            xstream.aliasField("bht", DocumentField.class, DocumentField.class.getDeclaredField("owner").getName());
            xstream.aliasField("bhL", DocumentField.class, DocumentField.class.getDeclaredField("bLN").getName());
            xstream.aliasField("bhM", DocumentField.class, DocumentField.class.getDeclaredField("extensions").getName());
            xstream.aliasField("bhN", DocumentField.class, DocumentField.class.getDeclaredField("document").getName());
            xstream.aliasField("bhO", DocumentField.class, DocumentField.class.getDeclaredField("parent").getName());
            xstream.aliasField("bhP", DocumentField.class, DocumentField.class.getDeclaredField("locked").getName());
            xstream.aliasField("wR", DocumentField.class, DocumentField.class.getDeclaredField("modified").getName());
            xstream.aliasField("bhQ", DocumentField.class, DocumentField.class.getDeclaredField("comment").getName());
            xstream.aliasField("bhR", DocumentField.class, DocumentField.class.getDeclaredField("definition").getName());
            xstream.aliasField("bhS", DocumentField.class, DocumentField.class.getDeclaredField("matchMode").getName());
            xstream.aliasField("bhT", DocumentField.class, DocumentField.class.getDeclaredField("binding").getName());
            xstream.aliasField("bhU", DocumentField.class, DocumentField.class.getDeclaredField("deleted").getName());
            xstream.aliasField("bhV", DocumentField.class, DocumentField.class.getDeclaredField("owner").getName());
        } catch (NoSuchFieldException e) {
            // The first missing field stops the remaining registrations; aliases already added
            // stay in place.
            Logger.error(e, "Field not found");
        }

    }
}
