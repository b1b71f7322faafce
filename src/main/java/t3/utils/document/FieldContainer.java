package t3.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An extension to DocumentField with support for child fields.
 */
public abstract class FieldContainer extends DocumentField {
    public FieldContainer(String name, FieldType type) {
        super(name, type);
    }

    public FieldContainer(DocumentField parent, String name, FieldType type) {
        super(parent, name, type);
    }

    abstract public void attach(DocumentField fNode);

    @Override
    abstract public DocumentField getChild(String name);

    /**
     * Groups container fields below this one by the path of their parent.
     *
     * @return <code>Map</code> object where key is the dot delimited path of a parent field and value is a
     *         <code>List</code> of the container fields under it. Object fields that are elements of an array
     *         are left out of the path.
     */
    public Map groupByPath(boolean leavesOnly) {
        Map fieldMap = new HashMap();
        LinkedList queue = new LinkedList();
        for (DocumentField field : this.getChildren()) {
            queue.addLast(field);
        }
        while (!queue.isEmpty()) {
            DocumentField node = (DocumentField) queue.pop();
            // pop first and push later for order in map
            List containerChildren = (List) fieldMap.computeIfAbsent(pathOf(node.getParent()), k -> new ArrayList());
            // Only ContainerNode fields are listed and descended into. Other fields only make sure
            // their parent's key exists, so a parent with only leaf children maps to an empty
            // list.
            if (node instanceof ContainerNode) {
                List children = node.getChildren();
                // Empty containers are listed even when leavesOnly is true. Object or undefined
                // elements directly inside an array are never listed, but their children are still
                // walked.
                if (children.isEmpty()) {
                    if (!isArrayElementPlaceholder(node)) {
                        containerChildren.add(node);
                    }
                } else if (!leavesOnly && !isArrayElementPlaceholder(node)) {
                    containerChildren.add(node);
                }
                // push in the reverse order so they can be popped in a natural order
                for (int i = children.size() - 1; i >= 0; --i) {
                    queue.addFirst(children.get(i));
                }
            }
        }
        return fieldMap;
    }

    /**
     * Depth-first, pre-order list of the fields below this container. Containers follow the same
     * listing rules as groupByPath, leaves are always listed, and ArrayField elements are walked
     * like children.
     */
    public List flattenNodes(boolean leavesOnly) {
        List flattenedFields = new ArrayList();
        LinkedList queue = new LinkedList();
        for (DocumentField field : this.getChildren()) {
            queue.addLast(field);
        }
        while (!queue.isEmpty()) {
            DocumentField node = (DocumentField) queue.pop();
            if (node instanceof ContainerNode) {
                List children = node.getChildren();
                if (children.isEmpty()) {
                    if (!isArrayElementPlaceholder(node)) {
                        flattenedFields.add(node);
                    }
                } else if (!leavesOnly && !isArrayElementPlaceholder(node)) {
                    flattenedFields.add(node);
                }
                // push in the reverse order so they can be popped in a natural order
                for (int i = children.size() - 1; i >= 0; --i) {
                    queue.addFirst(children.get(i));
                }
            } else if (node instanceof ArrayField) {
                List children = ((ArrayField) node).getElements();
                if (children.isEmpty()) {
                    if (!isArrayElementPlaceholder(node)) {
                        flattenedFields.add(node);
                    }
                } else if (!leavesOnly && !isArrayElementPlaceholder(node)) {
                    flattenedFields.add(node);
                }
                // push in the reverse order so they can be popped in a natural order
                for (int i = children.size() - 1; i >= 0; --i) {
                    queue.addFirst(children.get(i));
                }
            } else {
                flattenedFields.add(node);
            }
        }
        return flattenedFields;
    }

    // same as flattenNodes except it does not descend into Array, Undefined and Unknown fields,
    // which are listed in place of their children
    public List flattenNodesExpanded(boolean leavesOnly) {
        List flattenedFields = new ArrayList();
        LinkedList queue = new LinkedList();
        for (DocumentField field : this.getChildren()) {
            queue.addLast(field);
        }
        while (!queue.isEmpty()) {
            DocumentField node = (DocumentField) queue.pop();
            if (node instanceof ContainerNode) {
                List children = node.getChildren();
                if (children.isEmpty()) {
                    if (!isArrayElementPlaceholder(node)) {
                        flattenedFields.add(node);
                    }
                } else if (!leavesOnly && !isArrayElementPlaceholder(node)) {
                    flattenedFields.add(node);
                }
                // Array, undefined and unknown containers are listed, even when leavesOnly is
                // true; only their children are skipped.
                if (!FieldType.ARRAY.equals(node.getFieldType()) &&
                        !FieldType.UNDEFINED.equals(node.getFieldType()) &&
                        !FieldType.UNKNOWN.equals(node.getFieldType())) {
                    // push in the reverse order so they can be popped in a natural order
                    for (int i = children.size() - 1; i >= 0; --i) {
                        queue.addFirst(children.get(i));
                    }
                } else if (leavesOnly && !children.isEmpty() && !isArrayElementPlaceholder(node)) {
                    flattenedFields.add(node);
                }
            } else if (node instanceof ArrayField) {
                List children = ((ArrayField) node).getElements();
                if (children.isEmpty()) {
                    if (!isArrayElementPlaceholder(node)) {
                        flattenedFields.add(node);
                    }
                } else if (!leavesOnly && !isArrayElementPlaceholder(node)) {
                    flattenedFields.add(node);
                }
                if (!FieldType.ARRAY.equals(node.getFieldType()) &&
                        !FieldType.UNDEFINED.equals(node.getFieldType()) &&
                        !FieldType.UNKNOWN.equals(node.getFieldType())) {
                    // push in the reverse order so they can be popped in a natural order
                    for (int i = children.size() - 1; i >= 0; --i) {
                        queue.addFirst(children.get(i));
                    }
                } else if (leavesOnly && !children.isEmpty() && !isArrayElementPlaceholder(node)) {
                    flattenedFields.add(node);
                }
            } else {
                flattenedFields.add(node);
            }
        }
        return flattenedFields;
    }

    /**
     * True only for an OBJECT or UNDEFINED field whose parent is an ARRAY. Such fields are left
     * out of the flattened and grouped listings.
     */
    private boolean isArrayElementPlaceholder(DocumentField node) {
        FieldType nodeType = node.getFieldType();
        if (nodeType != FieldType.OBJECT && nodeType != FieldType.UNDEFINED) {
            return false;
        }
        if (node.getParent() == null || node.getParent().getFieldType() != FieldType.ARRAY) {
            return false;
        }
        return true;
    }

    /**
     * Builds the dot-joined names of the path nodes. Nodes without a parent and object elements of
     * an array add no segment, while undefined elements of an array do. Returns an empty string
     * when no node qualifies.
     */
    private String pathOf(DocumentField node) {
        String path = "";
        for (DocumentField element : node.getPathNodes()) {
            FieldType eType = element.getFieldType();
            if (element.getParent() == null) {
                continue;
            }
            FieldType pType = element.getParent().getFieldType();
            if (eType == FieldType.OBJECT && pType == FieldType.ARRAY) {
                continue;
            }
            path += element.getName() + ".";
        }
        if (!path.isEmpty()) {
            // clip the trailing dot
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Searches the whole subtree. Matches among direct children come first, in child order,
     * followed by those of nested containers.
     */
    public List findByType(final FieldType type) {
        List fields = getChildren().stream().filter(f -> f.getFieldType() == type).collect(Collectors.toList());
        List<DocumentField> subContainers = getChildren().stream().filter(f -> f instanceof FieldContainer)
                .collect(Collectors.toList());
        for (DocumentField container : subContainers) {
            fields.addAll(((FieldContainer) container).findByType(type));
        }
        return fields;
    }

    /**
     * Children are matched by name, not by position. The size check rules out extra children on
     * the other side. Containers recurse, and anything else is compared with valueEquals.
     */
    public boolean structurallyEquals(FieldContainer otherContainer) {
        if (otherContainer == null) {
            return false;
        }
        Collection<DocumentField> children = this.getChildren();
        Collection otherChildren = otherContainer.getChildren();
        if (children.size() != otherChildren.size()) {
            return false;
        }
        for (DocumentField child : children) {
            DocumentField otherChild = otherContainer.getChild(child.getName());
            if (otherChild == null) {
                return false;
            }
            // A leaf here is compared with valueEquals even when the other side holds a container
            // under that name.
            if (child instanceof FieldContainer) {
                if (!(otherChild instanceof FieldContainer)) {
                    return false;
                }
                if (!((FieldContainer) child).structurallyEquals((FieldContainer) otherChild)) {
                    return false;
                }
            } else if (!child.valueEquals(otherChild)) {
                return false;
            }
        }
        return true;
    }

}
