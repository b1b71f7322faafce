package app.tree.dnd;

/**
 * The folder of one kind of item in a content root.
 */
public abstract class FolderNode extends TreeNode {

    protected FolderNode(ContentRoot root, String name) {
        super(root, name);
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    /**
     * Whether a dragged node of that kind may be dropped into this folder.
     */
    public abstract boolean accepts(TreeNode node);
}
