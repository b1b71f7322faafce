/*
 * Turns a flat list of fields whose names may be dotted paths into a DocumentRoot, nesting them
 * into ContainerNode objects and, when index detection is on, into ArrayField objects built from
 * numeric names. ArrayOptions decides whether dotted hierarchy is allowed and how array indices
 * are treated. checkNames validates a set of names against the same settings and reports all
 * problems together through InvalidNamesException. buildRoot calls the recursive buildTree and
 * falls back to a flat document when no tree can be formed.
 */
package t3.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import t3.utils.DefaultingMap;

public class DocumentFieldBuilder {
    /**
     * Splits at the first dot: "a.b.c" gives head "a" and rest "b.c". A name without a dot, or
     * with an empty head or rest, does not match.
     */
    private static final Pattern pathHeadPattern = Pattern.compile("^([^.]+)[.](.+)$");
    /**
     * Accepts a first segment not starting with a dot or "$", followed only by numeric segments,
     * or the empty string: "tags.0.1" matches, "tags.x" does not.
     */
    private static final Pattern indexedNamePattern = Pattern.compile("^([^.$][^.]*([.]([0-9]+))*)?$");
    /**
     * Dot-separated runs of digits only, such as "3" or "1.2".
     */
    private static final Pattern numericPathPattern = Pattern.compile("^[0-9]+([.]([0-9]+))*$");
    /**
     * Every dot-separated segment must be non-empty and must not start with "$": "a.b" matches,
     * "a..b" and "a.$b" do not, and the empty string matches.
     */
    private static final Pattern plainNamePattern = Pattern.compile("^([^.$][^.]*([.]([^.$][^.]*))*)?$");
    protected final ArrayOptions settings;
    /**
     * Set once from the settings; any array match mode other than DO_NOT_DETECT turns index
     * detection on.
     */
    protected final boolean numericDetection;

    public DocumentFieldBuilder(ArrayOptions openSettings) {
        this.settings = openSettings;
        this.numericDetection = openSettings.getArrayMatchMode() != ArrayMatchMode.DO_NOT_DETECT;
    }

    public ArrayOptions getSettings() {
        return this.settings;
    }

    private static boolean isNumeric(String name) {
        return numericPathPattern.matcher(name).find();
    }

    /**
     * Returns every proper dotted prefix of the given path ("a.b.c" gives "a" and "a.b").
     */
    static Set<String> prefixes(String path) {
        Set<String> hs = new HashSet<>();
        String s = "";

        Matcher m;
        // Each pass appends the next head to the prefix built so far and goes on with the rest.
        // The last segment never matches pathHeadPattern, so the full path itself is never
        // included and a name with no dot gives an empty set.
        for (String remaining = path; remaining != null; remaining = m.group(2)) {
            m = pathHeadPattern.matcher(remaining);
            if (!m.find()) {
                break;
            }

            String head = m.group(1);
            s = s + (s.isEmpty() ? head : "." + head);
            hs.add(s);
        }

        return hs;
    }

    /**
     * Collects names that occur twice or, when hierarchy is checked, clash with a
     * name that is also used as a parent path.
     */
    static Set<String> collectConflicts(Stream<String> names, boolean checkHierarchy) {
        Set<String> occupiedAncestors = new HashSet<>();
        Set<String> occupied = new HashSet<>();
        Set<String> conflicts = new LinkedHashSet<>();
        // Reverse order visits a dotted name before any of its prefixes, since a prefix sorts
        // earlier naturally. For example, ["x", "x", "a", "a.b"] is visited as x, x, a.b, a: the
        // second x is a duplicate and a clashes with the ancestor recorded for a.b, giving {x, a}.
        names.sorted(Comparator.reverseOrder()).forEach((k) -> {
            if (occupied.contains(k) || occupiedAncestors.contains(k)) {
                conflicts.add(k);
            } else {
                occupied.add(k);
                if (checkHierarchy) {
                    Set<String> p = prefixes(k);
                    if (p.stream().anyMatch(occupied::contains)) {
                        conflicts.add(k);
                    } else {
                        occupiedAncestors.addAll(p);
                    }
                }

            }
        });
        return conflicts;
    }

    /**
     * Works on a copy, so the caller's collection is unchanged. Each problem group is removed
     * before the next check, so a name is reported in one list only.
     */
    public void checkNames(Collection<String> _names) throws InvalidNamesException {
        Collection<String> names = new ArrayList<>(_names);
        boolean allowHierarchy = this.settings.allowsHierarchy();
        List<String> dollarNames = names.stream().filter((s) -> {
            return s.startsWith("$");
        }).collect(Collectors.toList());
        names.removeAll(dollarNames);
        List<String> invalidGroupNames = Collections.emptyList();
        List<String> hierarchyNames = Collections.emptyList();
        // Index detection without hierarchy allows only a plain first segment followed by numeric
        // segments, so "tags.0" passes and "a.b" is reported as an invalid group name.
        if (this.numericDetection && !allowHierarchy) {
            invalidGroupNames = names.stream().filter((s) -> {
                return !indexedNamePattern.matcher(s).find();
            }).collect(Collectors.toList());
            names.removeAll(invalidGroupNames);
        } else if (!allowHierarchy) {
            hierarchyNames = names.stream().filter((s) -> {
                return s.contains(".");
            }).collect(Collectors.toList());
            names.removeAll(hierarchyNames);
        } else {
            names.stream().filter((s) -> {
                return !plainNamePattern.matcher(s).find();
            }).forEach(dollarNames::add);
            names.removeAll(dollarNames);
        }

        // Index detection nests "tags.0" under "tags" even without hierarchy, so parent paths
        // are checked then too.
        Set<String> dupNames = collectConflicts(names.stream(), allowHierarchy || this.numericDetection);
        names.removeAll(dupNames);
        // Throws only when at least one of the four lists is non-empty; otherwise returns
        // normally.
        if (!Stream.of(dollarNames, invalidGroupNames, hierarchyNames, dupNames).allMatch(Collection::isEmpty)) {
            throw new InvalidNamesException(dollarNames, hierarchyNames, invalidGroupNames, dupNames);
        }
    }

    /**
     * With hierarchy or index detection on, the built tree's children are moved into a fresh root.
     * If buildTree throws NoSuchElementException, the fields are added unnested in list order.
     * With both settings off, buildTree is not called.
     */
    public DocumentRoot buildRoot(List<DocumentField> fields) {
        if (this.settings.allowsHierarchy() || this.numericDetection) {
            try {
                DocumentRoot r = new DocumentRoot();
                this.buildTree(fields).getChildren().forEach(r::addChild);
                return r;
            } catch (NoSuchElementException e) {
                // fall back to a flat document
            }
        }

        DocumentRoot r = new DocumentRoot();
        fields.forEach(r::addChild);
        return r;
    }

    /**
     * Nests dotted field names into containers, or into an array when all names are
     * numeric; throws NoSuchElementException when the fields cannot be nested.
     */
    protected FieldContainer buildTree(List<DocumentField> fields) throws NoSuchElementException {
        // result keeps this level's children keyed by name in first-seen order; nested groups
        // dotted fields by their head segment.
        Map<String, DocumentField> result = new LinkedHashMap<>(fields.size());
        Map<String, List<DocumentField>> nested = new DefaultingMap(new LinkedHashMap(), (k) -> {
            return new ArrayList();
        });

        for (DocumentField f : fields) {
            Matcher m = pathHeadPattern.matcher(f.getName());
            if (m.find()) {
                String head = m.group(1);
                String remainder = m.group(2);
                // Without hierarchy, a dotted field is nested only when index detection is on and
                // its remainder is numeric: "tags.0" moves under "tags" as "0", while "a.b" stays
                // whole. A nested field is renamed to its remainder before grouping.
                if (!this.settings.allowsHierarchy() && (!this.numericDetection || !isNumeric(remainder))) {
                    result.put(f.getName(), f);
                } else {
                    f.setName(remainder);
                    nested.get(head).add(f);
                }
            } else {
                result.put(f.getName(), f);
            }
        }

        for (Map.Entry<String, List<DocumentField>> group : nested.entrySet()) {
            String groupName = group.getKey();
            List<DocumentField> groupFields = group.getValue();
            // With both settings off, the group's fields get their full names back and stay flat.
            boolean flat = !this.settings.allowsHierarchy() && !this.numericDetection;
            if (flat) {
                groupFields.forEach((subField) -> {
                    subField.setName(groupName + "." + subField.getName());
                    result.put(subField.getName(), subField);
                });
                continue;
            }

            DocumentField array;
            try {
                array = this.buildTree(groupFields);
                // A group that built into an array while detection is off, or into an object while
                // hierarchy is off, is rejected and handled like a failed build.
                if (!this.numericDetection && array instanceof ArrayField || !this.settings.allowsHierarchy() && array instanceof ContainerNode) {
                    throw new NoSuchElementException();
                }
            } catch (NoSuchElementException e) {
                // Restores each field's head prefix so the group stays as flat dotted names: "a"
                // and "b" under group "g" become "g.a" and "g.b".
                groupFields.forEach((subField) -> {
                    subField.setName(groupName + "." + subField.getName());
                    result.put(subField.getName(), subField);
                });
                continue;
            }

            array.setName(groupName);
            result.put(groupName, array);
        }

        // When every key at this level is numeric, the level becomes an array; an empty level also
        // qualifies, since allMatch over no keys is true. Names are mapped to int indices, so when
        // two names parse to the same number only the last is kept.
        if (this.numericDetection && result.keySet().stream().allMatch(DocumentFieldBuilder::isNumeric)) {
            Map<Integer, DocumentField> numericChildren = new HashMap<>();
            result.values().forEach((f) -> {
                numericChildren.put(Integer.parseInt(f.getName()), f);
            });
            ArrayField v = new ArrayField("");
            // Example with indices 0 and 2: SQUASH gives two elements in index order, REMOVE_EMPTY
            // gives the same minus fields without a value, and EXACT gives three elements with a
            // NULL field at index 1.
            switch (this.settings.getArrayMatchMode()) {
            case REMOVE_EMPTY:
                numericChildren.entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey)).map(Map.Entry::getValue).filter(DocumentField::hasValue).forEach(v::addElement);
                break;
            case SQUASH:
                numericChildren.entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey)).map(Map.Entry::getValue).forEach(v::addElement);
                break;
            case EXACT:
                // missing indices are filled with null fields
                for (int i = 0; !numericChildren.isEmpty(); ++i) {
                    DocumentField subField = numericChildren.remove(i);
                    if (subField == null) {
                        subField = new DocumentField("", FieldType.NULL, null);
                    }

                    v.addElement(subField);
                }
                break;
            default:
                // Any other mode aborts the build, and the caller falls back to flat names.
                throw new NoSuchElementException();
            }

            return v;
        }

        // Otherwise this level becomes an object; its empty name is replaced through setName when
        // it is nested under a group.
        ContainerNode o = new ContainerNode("");
        result.values().forEach(o::addChild);
        return o;
    }
}
