package app.tree.dnd;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import t3.model.ResourceTreeService;
import t3.utils.gui.images.ImageKind;

/**
 * A node of the resource tree. Nodes below the folders are built from their stores each time
 * their parent's children are asked for, so they are equal when they stand for the same item.
 */
public abstract class TreeNode {
    private final TreeNode parent;
    private final String name;

    protected TreeNode(TreeNode parent, String name) {
        this.parent = parent;
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the node above, null for a top-level node
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * @return the top-level node above this one, or this node when it is one
     */
    public TreeNode getRoot() {
        return parent == null ? this : parent.getRoot();
    }

    /**
     * @return the content root this node lies in, null when its top-level node is none
     */
    public ContentRoot findContentRoot() {
        TreeNode root = getRoot();
        return root instanceof ContentRoot ? (ContentRoot) root : null;
    }

    public boolean isFolder() {
        return false;
    }

    /**
     * @return the kind of the node's icon: a folder's, or an item's
     */
    public ImageKind getIcon() {
        return isFolder() ? ImageKind.OpenConnectionsTreeFolder : ImageKind.Code;
    }

    /**
     * True in the user's own area of the tree; a team-shared root and what lies below it are not.
     */
    public boolean isMine() {
        return parent == null || parent.isMine();
    }

    /**
     * True when the node stands for an item like the other one: a node of the same kind with the
     * same name, so that both cannot sit side by side.
     */
    public boolean sameAs(TreeNode other) {
        return getClass() == other.getClass() && Objects.equals(name, other.getName());
    }

    public List<? extends TreeNode> getChildren() {
        return List.of();
    }

    /**
     * The nodes in the sibling order ResourceTreeService keeps; nodes never placed keep their
     * store's order after the others.
     */
    protected static <T extends ResourceNode> List<T> ordered(Stream<T> nodes) {
        return nodes.sorted(Comparator.comparingInt(n -> ResourceTreeService.INSTANCE.positionOf(n.getTreeItem().getId())))
                .toList();
    }
}
