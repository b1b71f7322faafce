package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * An array field. The elements live in {@code value} as an ArrayList; each element is named by its
 * position, so "0", "1", ... find them.
 */
public class ArrayField extends FieldContainer {

    public ArrayField(String name) {
        super(name, FieldType.ARRAY);
        this.value = new ArrayList<DocumentField>();
    }

    public List<DocumentField> getElements() {
        return (List<DocumentField>) value;
    }

    public void addElement(DocumentField element) {
        element.setName(String.valueOf(getElements().size()));
        getElements().add(element);
        attach(element);
    }

    /**
     * Null for a name that is not a position of this array.
     */
    public DocumentField getElement(String indexName) {
        try {
            return getElements().get(Integer.parseInt(indexName));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public void attach(DocumentField element) {
        element.setParent(this);
        ContainerNode.setDocument(element, document);
    }

    @Override
    public DocumentField getChild(String name) {
        return getElement(name);
    }

    @Override
    public List<DocumentField> getChildren() {
        return new ArrayList<>(getElements());
    }

    @Override
    public int getChildCount() {
        return getElements().size();
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public DocumentField copy() {
        ArrayField copy = new ArrayField(name);
        for (DocumentField element : getElements()) {
            copy.addElement(element.copy());
        }
        return copy;
    }
}
