package app.tree.dnd;

import java.util.List;

import t3.model.tree.node.DefaultRoot;
import t3.sharing.ConnectionType;

/**
 * The user's own content root; in a sharing tree the folder of the items of the tree's context
 * comes first.
 */
public class MyResourcesRoot extends ContentRoot {
    private final ConnectionType context;

    public MyResourcesRoot(ConnectionType context) {
        super(DefaultRoot.ID, "My Resources");
        this.context = context;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public List<FolderNode> getChildren() {
        return childrenFor(context);
    }
}
