package t3.utils.document;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A field holding named child fields (an object). The children live in {@code value} as an
 * ArrayList, in the order they were added; {@code sortedChildren} is the same children sorted with
 * {@code childComparator}.
 */
public class ContainerNode extends FieldContainer {
    protected DocumentField[] sortedChildren = new DocumentField[0];
    protected Comparator<? super DocumentField> childComparator = new ByName();

    public ContainerNode(String name) {
        super(name, FieldType.OBJECT);
        this.value = new ArrayList<DocumentField>();
    }

    protected List<DocumentField> children() {
        return (List<DocumentField>) value;
    }

    protected void sortChildren() {
        sortedChildren = children().toArray(new DocumentField[0]);
        java.util.Arrays.sort(sortedChildren, childComparator);
    }

    /**
     * Appends the field, makes this container its parent and hands it this container's document.
     */
    public void addChild(DocumentField field) {
        children().add(field);
        attach(field);
        sortChildren();
    }

    /**
     * Links the field and its subtree to this container and its document without adding it.
     */
    @Override
    public void attach(DocumentField field) {
        field.setParent(this);
        setDocument(field, document);
    }

    static void setDocument(DocumentField field, DocumentRoot document) {
        field.document = document;
        for (DocumentField child : field.getChildren()) {
            setDocument(child, document);
        }
    }

    @Override
    public DocumentField getChild(String name) {
        return children().stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public List<DocumentField> getChildren() {
        return new ArrayList<>(children());
    }

    @Override
    public int getChildCount() {
        return children().size();
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    public String getLabel() {
        return name;
    }

    /**
     * A deep copy: every child is copied too.
     */
    @Override
    public DocumentField copy() {
        ContainerNode copy = new ContainerNode(name);
        copy.type = type;
        for (DocumentField child : children()) {
            copy.addChild(child.copy());
        }
        return copy;
    }

    private static class ByName implements Comparator<DocumentField> {
        @Override
        public int compare(DocumentField a, DocumentField b) {
            return a.getName().compareTo(b.getName());
        }
    }
}
