/*
 * Acts as the top container of a field tree: the root is its own document, has type DOCUMENT, and
 * treats the child named rootName as its root node. Each addChild marks the root as modified.
 * Sorting keeps that root child in front, and duplicate rebuilds the tree by adding a copy of each
 * child. registerConverters registers the XStream aliases used for the class and its fields.
 */
package t3.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.FieldVisitor;

/**
 * <p>
 * DocumentRoot is used as root field container.
 * </p>
 *
 */
public class DocumentRoot extends ContainerNode {
    // field names are looked up by name in registerConverters
    private String rootName;
    private int position;

    /**
     * Set by every addChild and never cleared here, so isModified stays true once any child has
     * been added; volatile makes the write visible across threads.
     */
    protected volatile boolean childAdded = false;
    public boolean bLM = false;

    public DocumentRoot() {
        this("", "");
    }

    public DocumentRoot(String docName, String rootName) {
        super(docName);
        this.rootName = rootName;
        document = this;
        type = FieldType.DOCUMENT;
        position = 0;
    }

    public DocumentField getRootNode() {
        return getChild(rootName);
    }

    public Object getRootValue() {
        DocumentField rootNode = getRootNode();
        if (rootNode == null) {
            return null;
        }
        return rootNode.getValue();
    }

    public Object getRootValueIn(FieldVisitor visitor) {
        DocumentField rootNode = getRootNode();
        if (rootNode == null) {
            return null;
        }
        return rootNode.accept(visitor);
    }

    public Object getRootStart() {
        return getRootNode();
    }

    public String getRootName() {
        return rootName;
    }

    /**
     * Direct children of the type come first; with includeSubs, each child container then appends
     * its matches through FieldContainer.findByType, which recurses to every depth.
     */
    public List findByType(final FieldType type, boolean includeSubs) {
        List fields = getChildren().stream().filter(f -> f.getFieldType() == type).collect(Collectors.toList());
        if (includeSubs) {
            List<DocumentField> subContainers = getChildren().stream().filter(f -> f instanceof FieldContainer)
                    .collect(Collectors.toList());
            for (DocumentField container : subContainers) {
                fields.addAll(((FieldContainer) container).findByType(type));
            }
        }
        return fields;
    }

    @Override
    protected void sortChildren() {
        // The value holds the children; sorting works on a separate array, so the list's own order
        // is left unchanged.
        ArrayList data = (ArrayList) value;
        sortedChildren = new DocumentField[0];
        sortedChildren = (DocumentField[]) data.toArray(sortedChildren);
        int endIndex = data.size();
        int startIndex = 0;
        // the root node stays in front
        if (!data.isEmpty() && ((DocumentField) data.get(0)).name.equals(rootName)) {
            startIndex = 1;
        }
        // Sorts only from startIndex, e.g. rootName "r" with children [r, b, a] gives [r, a, b]; a
        // root child that is not first is sorted with the rest.
        Arrays.sort(sortedChildren, startIndex, endIndex, childComparator);
    }

    @Override
    public void addChild(DocumentField field) {
        childAdded = true;
        super.addChild(field);
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isModified() {
        return childAdded;
    }

    @Override
    public String getLabel() {
        return "";
    }

    /**
     * Copies the name, root name and position, then adds a copy of each child through addChild, so
     * the copy reports isModified whenever it has children, whatever the source's flag; bLM is not
     * copied and stays false.
     */
    public DocumentRoot duplicate() {
        DocumentRoot copy = new DocumentRoot();
        copy.rootName = this.rootName;
        copy.document = copy;
        copy.name = this.name;
        copy.position = this.position;
        for (DocumentField src : getChildren()) {
            copy.addChild(src.copy());
        }
        return copy;
    }

    /**
     * Field names come from reflection, so a renamed field throws NoSuchFieldException, which is
     * logged, and the aliases after the failing lookup are not registered; each of the four fields
     * gets three alias names.
     */
    public static void registerConverters(XStream stream) {
        stream.aliasType("t3.utils.document.g", DocumentRoot.class);
        try {
            stream.aliasField("aWq", DocumentRoot.class, DocumentRoot.class.getDeclaredField("rootName").getName());
            stream.aliasField("bge", DocumentRoot.class, DocumentRoot.class.getDeclaredField("position").getName());
            stream.aliasField("bgf", DocumentRoot.class, DocumentRoot.class.getDeclaredField("childAdded").getName());
            stream.aliasField("bgg", DocumentRoot.class, DocumentRoot.class.getDeclaredField("bLM").getName());

            stream.aliasField("aXs", DocumentRoot.class, DocumentRoot.class.getDeclaredField("rootName").getName());
            stream.aliasField("bhg", DocumentRoot.class, DocumentRoot.class.getDeclaredField("position").getName());
            stream.aliasField("bhh", DocumentRoot.class, DocumentRoot.class.getDeclaredField("childAdded").getName());
            stream.aliasField("bhi", DocumentRoot.class, DocumentRoot.class.getDeclaredField("bLM").getName());

            stream.aliasField("aXO", DocumentRoot.class, DocumentRoot.class.getDeclaredField("rootName").getName());
            stream.aliasField("bhI", DocumentRoot.class, DocumentRoot.class.getDeclaredField("position").getName());
            stream.aliasField("bhJ", DocumentRoot.class, DocumentRoot.class.getDeclaredField("childAdded").getName());
            stream.aliasField("bhK", DocumentRoot.class, DocumentRoot.class.getDeclaredField("bLM").getName());

        } catch (NoSuchFieldException fe) {
            Logger.error(fe, "Field not found");
        }
    }

    /**
     * Delegates to duplicate, so copying a root always yields a full DocumentRoot.
     */
    @Override
    public DocumentField copy() {
        return duplicate();
    }

}
