package t3.utils.document;

import com.google.common.collect.Iterables;
import com.google.common.graph.Traverser;

/**
 * Depth-first pre-order walk over the fields below a field (the field itself is left out).
 */
public class PreOrderTraversal {
    private final DocumentField root;

    public PreOrderTraversal(DocumentField root) {
        this.root = root;
    }

    public Iterable<DocumentField> preOrderTraversal(DocumentField start) {
        return Iterables.skip(Traverser.forTree(DocumentField::getChildren).depthFirstPreOrder(start != null ? start : root), 1);
    }
}
