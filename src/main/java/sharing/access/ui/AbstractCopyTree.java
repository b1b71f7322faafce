package sharing.access.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.widgets.Composite;

import t3.sharing.ConnectionType;
import app.tree.dnd.ResourceNodeBase;
import app.tree.dnd.TreeNode;
import t3.sharing.access.tree.TreeProvider;
import t3.utils.Feature;
import t3.utils.Features;
import utils.connman.ConnectionItem;
import t3.utils.swt.ProviderTree;
import t3.utils.swt.ViewerEditingSupport;

public abstract class AbstractCopyTree extends ProviderTree {
    /**
     * A synchronized map that keeps nodes in the order they first received an option.
     */
    protected final Map copyOptions = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Neither cache is ever cleared, so a result holds for the life of the tree.
     */
    private final Map copyableCache = new HashMap<>();
    private final Map fullyCopyableCache = new HashMap<>();

    /**
     * Creates a new instance of this widget.
     */
    public AbstractCopyTree(Composite parent, ConnectionType connectionType, TreeProvider rootProvider) {
        super(parent, rootProvider, connectionType);
    }

    /**
     * Checks if the passed {@code item} can be copied. A non-empty folder is copyable if any of its
     * children is. Results are cached per item.
     */
    final boolean canCopy(Object item) {
        if(copyableCache.containsKey(item)) return (boolean) copyableCache.get(item);

        boolean isCopyable = true;
        TreeNode node;

        // Empty folders and non-resource leaves count as copyable. A non-empty folder needs at
        // least one copyable child.
        if(item instanceof TreeNode && (node = (TreeNode) item).isFolder() && !node.getChildren().isEmpty()) {
            isCopyable = node.getChildren().stream().anyMatch(this::canCopy);
        }

        if(item instanceof ResourceNodeBase) {
            ResourceNodeBase info = (ResourceNodeBase) item;
            if(!info.isFolder()) {
                // Blocks until the connection resolves. A null connection is not copyable. With
                // the password feature flag on, having a password is enough.
                ConnectionItem connection = info.getConnectionFuture().join();
                isCopyable = connection != null
                        && (connection.isCopyable()
                            || Features.hasFeature(Feature.TEAM_SHARING_COPY_CONNECTION_PASSWORD)
                                && connection.hasPassword());
            }
        }
        copyableCache.put(item, isCopyable);
        return isCopyable;
    }

    /**
     * Checks if the passed {@code item} can be copied, and all of its children recursively.
     */
    final boolean canCopyRecursively(Object item) {
        if(fullyCopyableCache.containsKey(item)) return (boolean) fullyCopyableCache.get(item);
        boolean isCopyable = canCopy(item);
        TreeNode node;
        if(isCopyable && item instanceof TreeNode) {
            if((node = (TreeNode) item).isFolder()) {
                isCopyable = node.getChildren().stream().allMatch(this::canCopyRecursively);
            } else if(node instanceof ResourceNodeBase) {
                // As in canCopy: with the password feature flag on, having a password is enough.
                ConnectionItem connection = ((ResourceNodeBase) node).getConnectionFuture().join();
                isCopyable = connection.isCopyable()
                        || Features.hasFeature(Feature.TEAM_SHARING_COPY_CONNECTION_PASSWORD) && connection.hasPassword();
            }
        }
        fullyCopyableCache.put(item, isCopyable);
        return isCopyable;
    }

    /**
     * A node without a stored option inherits its parent's, resolved recursively up to the root,
     * which defaults to DO_NOT_COPY. The result is stored, so later calls return it unchanged.
     */
    final CredentialCopyMode resolveCopyOption(TreeNode node) {
        if(node == null || copyOptions == null) return CredentialCopyMode.NONE;
        TreeNode parent = node.getParent();
        // If our parent node is null, we are at the root-most level, so we do not copy the credential.
        // Otherwise, get the credential copy mode of its parent.
        CredentialCopyMode childDefault = parent == null ? CredentialCopyMode.DO_NOT_COPY : resolveCopyOption(parent);
        return (CredentialCopyMode) copyOptions.computeIfAbsent(node, obj -> childDefault);
    }

    /**
     * Stores the option unless it is COPY_USERNAME_IF_APPLICABLE on a non-folder. With
     * setDefaultOption the option is pushed to all descendants. Under COPY_USERNAME_IF_APPLICABLE,
     * folders keep that option and leaves get COPY_USERNAME.
     */
    private void setCopyOption(TreeNode node, CredentialCopyMode option, boolean setDefaultOption) {
        if(node.isFolder() || option != CredentialCopyMode.COPY_USERNAME_IF_APPLICABLE || node.isFolder()) {
            copyOptions.put(node, option);
        }
        if(setDefaultOption) {
            for(TreeNode child : (Collection<TreeNode>) node.getChildren()) {
                CredentialCopyMode childOption = option == CredentialCopyMode.COPY_USERNAME_IF_APPLICABLE
                        ? child.isFolder() ? CredentialCopyMode.COPY_USERNAME_IF_APPLICABLE
                                           : CredentialCopyMode.COPY_USERNAME
                        : option;
                setCopyOption(child, childOption, true);
            }
        }
    }

    /**
     * The option column chooses the copy option of a copyable node; a folder's option is pushed
     * to all below it.
     */
    @Override
    protected TreeViewerColumn addOptionColumn(TreeViewer viewer, TreeColumnLayout layout) {
        TreeViewerColumn column = super.addOptionColumn(viewer, layout);
        column.setEditingSupport(new ViewerEditingSupport(viewer) {
            @Override
            protected boolean canEdit(Object element) {
                return element instanceof TreeNode && canCopy(element);
            }

            @Override
            protected Object[] getChoices(Object element) {
                return CredentialCopyMode.getValues(((TreeNode) element).isFolder());
            }

            @Override
            protected String getLabel(Object value) {
                return ((CredentialCopyMode) value).getDisplayString(connectionType);
            }

            @Override
            protected Object getValue(Object element) {
                return resolveCopyOption((TreeNode) element);
            }

            @Override
            protected void setValue(Object element, Object value) {
                setCopyOption((TreeNode) element, (CredentialCopyMode) value, true);
                viewer.refresh();
            }
        });
        return column;
    }
}
