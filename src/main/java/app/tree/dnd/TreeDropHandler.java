package app.tree.dnd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

import sharing.access.ui.CopyOptionsDialog;
import t3.dataman.gui.MainWindow;
import t3.dataman.gui.bookmarks.EntryItem;
import t3.dataman.gui.bookmarks.FolderEntry;
import t3.dataman.gui.bookmarks.ItemUtils;
import t3.dataman.gui.tree.BookmarkContentProvider;
import t3.dataman.gui.providers.ContentProviders.TreeDropAwareProvider;
import t3.model.ItemKind;
import t3.model.ResourceTreeService;
import t3.model.TreeEntry;
import t3.model.TreeEntrySource;
import t3.model.tree.ConflictDialog;
import t3.model.tree.TreeModelItem;
import t3.sharing.service.SharingService;
import t3.tasks.TaskItem;
import t3.tasks.TaskRegistry;
import t3.utils.Feature;
import t3.utils.Features;
import utils.connman.ConnectionContext;
import utils.connman.ConnectionItem;
import utils.connman.ConnectionRegistry;
import utils.connman.SelectionStateProvider;
import utils.connman.SqlRegistry;
import t3.utils.swt.UiThread;

/**
 * Drop handling for the resource tree: resolves the drop target and
 * position, validates the dragged selection and moves or reorders the
 * dropped items.
 */
class TreeDropHandler extends ViewerDropAdapter {

    /**
     * Filled by validateDrop with (existing child, dragged node) pairs; read by performDrop for
     * the dialog and by the move methods when resolving remaps.
     */
    private final List<Pair<ResourceNode, ResourceNode>> pendingPairs = new ArrayList<>();
    private Object dropTarget = null;
    private DropPosition dropPosition;
    /**
     * Set from the conflict dialog in each performDrop; the move methods that read them are only
     * reached after that.
     */
    private Map<String, String> idRemap;
    private Map<String, String> nameOverrides;
    private Set<TreeNode> skippedItems = new HashSet<>();
    // set when a dragged item already is a child of the insertion parent
    private boolean hasLinkedItems = false;
    /**
     * True when a dragged node's root differs from the insertion parent's root.
     */
    private boolean parentChanged = false;
    private boolean dragEntered = false;
    final TreeModelController owner;

    TreeDropHandler(TreeModelController owner, Viewer viewer) {
        super(viewer);
        this.owner = owner;
    }

    @Override
    protected Object determineTarget(DropTargetEvent event) {
        // computeDropPosition reads dropTarget, so the target must be assigned before the position
        // is computed.
        dropTarget = super.determineTarget(event);
        dropPosition = computeDropPosition(event);
        List<?> nodes = owner.treeViewer.getStructuredSelection().toList();

        if (!(dropTarget instanceof ContentRoot)) {
            if (dropTarget instanceof FolderNode) {
                // A folder target always gets ON whatever the cursor location, so items dropped
                // next to a folder go into it.
                dropPosition = DropPosition.ON;
            }
        } else {
            // Map the drop on a content root to the sub-folder matching
            // the kind of the dragged nodes.
            ContentRoot root = (ContentRoot) dropTarget;
            ContentRoot cr = root;

            // Find the content root before the specified root

            if (dropPosition == DropPosition.BEFORE) {
                // Only top-level items are scanned. Example: roots R1, R2, R3 and BEFORE on R3
                // leaves cr at R2; when root is the first content root, cr stays root.
                TreeItem[] items = owner.treeViewer.getTree().getItems();
                for (TreeItem item : items) {
                    Object o = item.getData();
                    if (o instanceof ContentRoot) {
                        ContentRoot other = (ContentRoot) o;
                        if (Objects.equals(other, root)) {
                            break;
                        }
                        cr = other;
                    }
                }
            }

            // Redirect only when all dragged nodes are of one kind;
            // otherwise the content root stays the target.
            if (nodes.stream().allMatch(n -> n instanceof MongoConnectionNode)) {
                this.dropTarget = cr.getMongoConnections();
            } else if (nodes.stream().allMatch(n -> n instanceof SqlConnectionNode)) {
                this.dropTarget = cr.getSqlConnections();
            } else if (nodes.stream().allMatch(n -> n instanceof SavedQueryNode)) {
                this.dropTarget = cr.getSavedQueries();
            } else if (nodes.stream().allMatch(n -> n instanceof TaskNode)) {
                this.dropTarget = cr.getTasks();
            }

            // After the redirect the drop always goes into the chosen node; BEFORE only decides
            // which content root is used.
            this.dropPosition = DropPosition.ON;
        }

        return this.dropTarget;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        dragEntered = false;
        super.dragEnter(event);
        handleDragFeedback(event);
    }

    @Override
    public void dragOperationChanged(DropTargetEvent event) {
        super.dragOperationChanged(event);
        handleDragFeedback(event);
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        super.dragOver(event);
    }

    /**
     * Lets the user resolve name conflicts collected by
     * {@link #validateDrop} and moves the dropped items to the drop target.
     *
     * @param data the drag data — the ids of the dragged items, joined by
     *             {@code _} after this tree's prefix.
     * @return {@code true} on a successful move; {@code false} when the
     *         user cancelled the dialog or the move failed.
     */
    public boolean performDrop(Object data) {
        // Preconditions: a drop target exists, the transfer has
        // delivered a String, and a drop position has been resolved.
        if (dropTarget == null || !(data instanceof String) || dropPosition == null) {
            return false;
        }

        // Parse data into a list of original UUIDs. Data
        // without this tree's prefix yields an empty list.
        List<UUID> ids = new ArrayList<>(parseDroppedIds(data.toString()));
        if (ids.isEmpty()) {
            return false;
        }

        // Let the user resolve the name conflicts collected
        // by validateDrop.
        var dialog = new ConflictDialog(owner.treeViewer.getTree().getShell(), ids, pendingPairs);
        // The dialog receives the mutable copy of ids, and the list is checked again after it
        // closes.
        if (dialog.open() == Window.CANCEL || ids.isEmpty()) {
            return false;
        }

        // Snapshot the user-supplied rename overrides + the
        // remap map used by the move handlers.
        idRemap = dialog.getIdRemap();
        nameOverrides = dialog.getNameOverrides();

        try {
            // Dispatch by drop-target category; anything else
            // is not handled.
            if (dropTarget instanceof ResourceNode) {
                // ResourceNode is tested before FolderNode, so a target that is both is dispatched
                // as a node.
                return dispatchDropOnNode(ids);
            } else if (dropTarget instanceof FolderNode) {
                return dispatchDropOnFolder(ids);
            }
            return false;
        } finally {
            // Refresh the whole tree when on the UI thread.
            if (UiThread.isUiThread(owner.treeViewer.getTree())) {
                owner.treeViewer.refresh();
            }
        }
    }

    /**
     * Determines whether the selected nodes can be dropped onto
     * {@code data} and collects in {@link #pendingPairs} the pairs of
     * (existing child of the insertion parent, dragged node) that match,
     * for the conflict dialog shown by {@link #performDrop}.
     *
     * <p>The drop is rejected when the target's content root is missing
     * or not editable, when a selected node has no id or is of another
     * kind than the target (unless the target is a {@link FolderNode}
     * accepting it), when the target lies below a dragged node, or when
     * a task is dropped onto a parent that isn't the user's own while
     * {@link Feature#SHAREABLE_TASKS} is disabled.
     *
     * @param data         the node under the cursor.
     * @param operation    the drag operation (unused).
     * @param transferType the active {@code TransferData} (unused).
     * @return {@code true} iff every selected node can be dropped.
     */
    public boolean validateDrop(Object data, int operation, TransferData transferType) {
        // validateDrop can run many times during one drag. All state it fills is reset here, so
        // pendingPairs, skippedItems, hasLinkedItems and parentChanged reflect only the latest
        // call, and performDrop reads them as left by it.
        resetDropState();
        pendingPairs.clear();
        parentChanged = false;
        if (data instanceof TreeNode) {
            var item = (TreeNode) data;

            // The target's content root must exist and be editable.
            ContentRoot cr = item.findContentRoot();
            if (cr != null && cr.isEditable()) {
                // Selected nodes whose ancestor is selected as well.
                skippedItems = collectDescendants(owner.treeViewer.getStructuredSelection().toList());
                for (var o : owner.treeViewer.getStructuredSelection().toList()) {
                    if (o instanceof TreeNode) {
                        var n = (TreeNode) o;
                        String idString = owner.idOf(n);

                        if (idString != null
                                && (item.getClass().equals(n.getClass())
                                    || (item instanceof FolderNode && ((FolderNode) item).accepts(n)))) {
                            // Cycle detection: reject when the dragged
                            // item is an ancestor of the target.
                            if (!Objects.equals(item, n) && isAncestorWithId(item, idString)) {
                                return false;
                            }

                            // Insertion parent: ON/AS_FIRST_CHILD on a
                            // folder makes the folder the parent;
                            // otherwise the target's parent.
                            var parent = dropPosition == DropPosition.ON || dropPosition == DropPosition.AS_FIRST_CHILD
                                        ? (item.isFolder() ? item : item.getParent())
                                        : item.getParent();

                            // Existing child of the insertion parent
                            // that matches the dragged node.
                            var existing = findChildLike(parent, n);

                            // Record the (existing child, dragged node)
                            // pair for the conflict dialog.
                            if (!skippedItems.contains(n) && existing instanceof ResourceNode) {
                                pendingPairs.add(Pair.create((ResourceNode) existing, (ResourceNode) n));
                            }

                            // Tasks may only go to a parent of the user's
                            // own unless shareable tasks are enabled.
                            if (!Features.hasFeature(Feature.SHAREABLE_TASKS) && n instanceof TaskNode && !parent.isMine()) {
                                return false;
                            }

                            // A move across roots is only recorded; validation does not fail on
                            // it.
                            if (!n.getRoot().equals(parent.getRoot())) {
                                parentChanged = true;
                            }
                        } else {
                            // A single unusable node rejects the whole selection; pairs collected
                            // so far stay until the next call.
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private void resetDropState() {
        pendingPairs.clear();
        skippedItems.clear();
        hasLinkedItems = false;
    }

    private void handleDragFeedback(DropTargetEvent event) {
    }

    /**
     * Any operation other than DROP_COPY, including DROP_LINK, is treated as a move.
     */
    private boolean isCopyOperation() {
        return getCurrentOperation() == DND.DROP_COPY;
    }

    private boolean dispatchDropOnNode(List<UUID> ids) {
        if (dropTarget instanceof MongoConnectionNode) {
            var node = (MongoConnectionNode) dropTarget;
            // getIdString must hold UUID text, otherwise UUID.fromString throws.
            return moveItemsToConnection(node, UUID.fromString(node.getIdString()), ids, dropPosition);
        }

        if (dropTarget instanceof SqlConnectionNode) {
            var node = (SqlConnectionNode) dropTarget;
            return moveItemsToSqlConnection(node, UUID.fromString(node.getIdString()), ids, dropPosition);
        }

        // Saved queries: only when the node's tree item is a tree entry.
        if (dropTarget instanceof SavedQueryNode) {
            var queryNode = (SavedQueryNode) dropTarget;
            var ti = queryNode.getTreeItem();
            if (ti instanceof TreeEntry) {
                return moveNodesInTree(queryNode, ti, ids, dropPosition);
            }
        }

        if (dropTarget instanceof TaskNode) {
            return reorderTasks((TaskNode) dropTarget, ids, dropPosition);
        }

        return false;
    }

    private boolean dispatchDropOnFolder(List<UUID> ids) {
        if (dropTarget instanceof MongoConnectionsFolderNode) {
            return dropOnMongoConnectionsFolder((MongoConnectionsFolderNode) dropTarget, ids, dropPosition);
        } else if (dropTarget instanceof SqlConnectionsFolderNode) {
            return dropOnSqlConnectionsFolder((SqlConnectionsFolderNode) dropTarget, ids, dropPosition);
        } else if (dropTarget instanceof QueriesFolderNode) {
            return dropOnQueriesFolder((QueriesFolderNode) dropTarget, ids, dropPosition);
        } else if (dropTarget instanceof TasksFolderNode) {
            return dropOnTasksFolder((TasksFolderNode) dropTarget, ids, dropPosition);
        }
        return false;
    }

    /* ---------------- Helpers ---------------------------------------- */
    /**
     * Parses a drop payload of the form {@code <prefix>_<id1>_<id2>_...}
     * back into a {@link List} of {@link UUID}s. Returns an empty list
     * when the payload doesn't start with this tree's prefix
     * (caller bails with {@code false} in that case).
     */
    private List<UUID> parseDroppedIds(String data) {
        // Example: "p_id1_id2" splits into ["p", "id1", "id2"] and yields two UUIDs. UUID text
        // uses hyphens, never underscores, so each id is one part, and a prefix holding "_" can
        // never match. A part that is not a UUID makes UUID.fromString throw
        // IllegalArgumentException. A payload of only the prefix yields an empty list.
        String[] parts = data.split("_");
        if (parts.length > 1 && parts[0].equals(owner.prefix)) {
            return Arrays.asList(parts)
                    .subList(1, parts.length)
                    .stream()
                    .map(UUID::fromString)
                    .toList();
        }
        return Collections.emptyList();
    }

    /**
     * Maps the SWT drop location to a {@link DropPosition}. After an
     * expanded node means {@link DropPosition#AS_FIRST_CHILD}; locations
     * other than {@code LOCATION_BEFORE}/{@code LOCATION_AFTER} map to
     * {@link DropPosition#ON}.
     */
    private DropPosition computeDropPosition(DropTargetEvent event) {
        int location = determineLocation(event);
        if (location == LOCATION_BEFORE) {
            return DropPosition.BEFORE;
        }
        if (location == LOCATION_AFTER) {
            if (owner.treeViewer.isExpandable(dropTarget) && owner.treeViewer.getExpandedState(dropTarget)) {
                return DropPosition.AS_FIRST_CHILD;
            }
            return DropPosition.AFTER;
        }
        return DropPosition.ON;
    }

    /**
     * Removes the ids of the dragged nodes whose ancestor is dragged as well.
     */
    private List<UUID> excludeSkipped(List<UUID> list) {
        // Works on a copy, so the caller's list is kept. remove(Object) drops only the first
        // occurrence of a duplicated id; skipped nodes that are not ResourceNodes are ignored.
        var ids = new ArrayList<>(list);
        if (skippedItems.isEmpty()) {
            return ids;
        }
        var copy = new HashSet<>(skippedItems);
        copy.forEach(i -> {
            if (i instanceof ResourceNode) {
                ids.remove(UUID.fromString(((ResourceNode) i).getIdString()));
            }
        });
        return ids;
    }

    private boolean moveItemsInTree(TreeNode treeItem, UUID targetId, List<UUID> ids,
            DropPosition dropPosition, ConnectionContext connection, ItemKind kind) {
        // Connections dropped into a team-sharing folder are copied into it with the copy options
        // the user chooses for their credentials; the originals stay where they are.
        if (isInTeamSharingFolder(treeItem)) {
            return shareConnections((TeamSharingFolderNode) treeItem.getRoot(), excludeSkipped(ids).stream()
                    .map(id -> (ConnectionItem) connection.getRegistry().getConnection(id)).filter(Objects::nonNull).toList());
        }
        // Nodes under a dragged ancestor are left out; moving the ancestor carries them.
        var toMove = excludeSkipped(ids);
        // toMap throws IllegalStateException if the registry holds two items with the same id.
        var registryEntries = connection.getRegistry().getItems().stream().collect(Collectors.toMap(TreeModelItem::getId, Function.identity()));
        var target = registryEntries.get(targetId);
        var resolvedTarget = resolveTargetId(target, dropPosition);
        var selectionModel = new HashSet<String>();
        Consumer<Set<String>> restoreSelection = ss -> {};
        var ip = owner.treeViewer.getContentProvider();
        if (ip instanceof SelectionStateProvider) {
            var t = (SelectionStateProvider) ip;
            selectionModel = new HashSet<String>(t.getSelectionState());
            // Redraw is switched off around the restore so the tree repaints once instead of per
            // selected item.
            restoreSelection = ss -> {
                owner.treeViewer.getTree().setRedraw(false);
                t.restoreSelection(ss);
                owner.treeViewer.getTree().setRedraw(true);
            };
        }
        // Same parent rule as placeItems: the target node when the resolved id is its own,
        // otherwise its parent.
        var parent = Objects.equals(resolvedTarget, targetId) ? treeItem : treeItem.getParent();
        // Once true it is not recomputed here; it becomes true when a dragged id is a child of the
        // insertion parent, and validateDrop resets it.
        if (!hasLinkedItems && !parent.getChildren().isEmpty()) {
            hasLinkedItems = parent.getChildren().stream()
            .anyMatch(r -> r instanceof ResourceNodeBase && toMove.contains(UUID.fromString(((ResourceNodeBase) r).getIdString())));
        }
        var changeNodes = toMove.stream().map(registryEntries::get).filter(Objects::nonNull).collect(Collectors.toList());
        // When a dragged item already sits under the insertion parent and the operation is a move,
        // only the order changes: no registry move, no confirmation and no removal.
        if (this.hasLinkedItems && !isCopyOperation()) {
            boolean place = placeItems(treeItem, target, changeNodes, dropPosition, kind);
            restoreSelection.accept(selectionModel);
            return place;
        }
        // idRemap's values are matched below against the ids of existing children in pendingPairs;
        // here they are resolved to registry items for confirmMoves and later removal.
        var idMap = idRemap.values().stream().map(UUID::fromString)
        .map(registryEntries::get).map(TreeEntry::getItem).map(i -> (ConnectionItem)i).toList();
        var idsInPlace = toMove.stream().map(registryEntries::get)
        .map(TreeEntry::getItem)
        .filter(Objects::nonNull)
                        .map(i -> (ConnectionItem)i.getModel()).toList();
        var updatedId = new HashMap<ConnectionItem, UUID>();
        var exclude = new ArrayList<ConnectionItem>();
        var prepareIds = new HashMap<UUID, UUID>();
        var keptNames = new HashMap<ConnectionItem, String>();
        // For each dragged item paired with an existing child whose id is in idRemap: a folder's
        // children are retargeted to that child's id and the folder itself is excluded; a
        // non-folder is recorded in prepareIds as dragged id to existing id. Renames apply only to
        // linked items with an override; a copy takes the new name, the original keeps its own.
        idsInPlace.forEach(i -> {
            if (nameOverrides.containsKey(i.getIdString())) {
                if (i.isLinked()) {
                    keptNames.put(i, i.getName());
                    i.rename(nameOverrides.get(i.getIdString()));
                }
            }
            if (!idRemap.isEmpty()) {
                pendingPairs.forEach(p -> {
                    if (idRemap.containsValue(p.getFirst().getIdString()) && p.getSecond().getIdString().equals(i.getIdString())) {
                        if (i.isFolder()) {
                            var children = connection.getRegistry().getChildren(i, false);
                            new ArrayList<>(children).stream().filter(Predicate.not(ConnectionItem::isFolder)).toList()
                                .forEach(child -> updatedId.put(child, UUID.fromString(p.getFirst().getIdString())));
                            new ArrayList<>(children).stream().filter(ConnectionItem::isFolder).toList().forEach(child -> updatedId.put(child, UUID.fromString(p.getFirst().getIdString())));
                            exclude.add(i);
                            // This return ends only the lambda for the current pair; the remaining
                            // pairs are still checked.
                            return;
                        }
                        prepareIds.put(UUID.fromString(p.getSecond().getIdString()), UUID.fromString(p.getFirst().getIdString()));
                    }
                });
            }
        });
        var toAdd = new HashMap<>(updatedId);
        idsInPlace.forEach(i -> {
            // putIfAbsent keeps targets already assigned to retargeted children; every other item
            // goes to resolvedTarget.
            toAdd.putIfAbsent(i, resolvedTarget);
        });
        // Excluded folders are removed after filling, so putIfAbsent can't bring them back into
        // the move.
        exclude.forEach(toAdd::remove);
        // Declining the confirmation moves nothing and returns false.
        if (connection.confirmMoves(idMap, MainWindow.getInstance().getShell())) {
            var actualMap = new HashMap<ConnectionItem, UUID>();
            new HashMap<>(toAdd).forEach((ni, nt) -> {
                if (Objects.equals(resolvedTarget, nt)) {
                    actualMap.put(ni, resolvedTarget);
                } else {
                    actualMap.put(ni, nt);
                }
            });

            var provider = getDropContentProvider();
            // moved is set by moveItems through the callback. Only a reported success leads to
            // removal and selection restore; otherwise false is returned even though items may
            // have been placed.
            var moved = new AtomicBoolean(false);
            if (!actualMap.isEmpty()) {
                placeItems(treeItem, target, connection.moveItems(resolvedTarget, actualMap, moved::set, prepareIds, isCopyOperation(), provider).stream()
                        .map(TreeEntrySource::toEntry).collect(Collectors.toList()), dropPosition, kind);
            }
            if (isCopyOperation()) {
                keptNames.forEach(ConnectionItem::rename);
            }

            if (moved.get()) {
                // Replaced non-folder items are always removed; excluded source folders only on a
                // move, since a copy keeps the original.
                var removeFromAppRegistry = new ArrayList<>(idMap.stream().filter(Predicate.not(ConnectionItem::isFolder)).toList());
                if (!isCopyOperation()) {
                    removeFromAppRegistry.addAll(exclude);
                }

                connection.removeItems(removeFromAppRegistry);
                if (provider != null) {
                    // The selection follows remapped ids: a dragged id present as a key in idRemap
                    // is replaced by its value, other ids are kept.
                    provider.setSelection(ids.stream().map(id -> idRemap.getOrDefault(id.toString(), id.toString())).map(UUID::fromString).toList());
                    selectionModel = new HashSet<String>(provider.resolveSelection(selectionModel.stream().map(id -> idRemap.getOrDefault(id, id)).toList()));
                    restoreSelection.accept(selectionModel);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Moves items using the MongoDB connection registry.
     *
     * @param treeItem the node the items are dropped on
     * @param targetId the id of the drop target
     * @param ids the list of item IDs to move
     * @param targetPosition the drop position relative to the target
     */
    private boolean moveItemsToConnection(TreeNode treeItem, UUID targetId,
            List<UUID> ids, DropPosition targetPosition) {
        return moveItemsInTree(treeItem, targetId, ids, targetPosition, ConnectionRegistry.getInstance(), ItemKind.MONGODB_CONNECTION);
    }

    /**
     * Drop on a connection folder targets the folder's content root.
     */
    private boolean dropOnMongoConnectionsFolder(MongoConnectionsFolderNode folder,
            List<UUID> ids, DropPosition targetPosition) {
        var cr = folder.findContentRoot();
        return moveItemsToConnection(cr, ConnectionRegistry.getInstance().getRegistry().find(cr).getId(), ids, targetPosition);
    }

    private boolean moveItemsToSqlConnection(TreeNode treeItem, UUID targetId,
            List<UUID> ids, DropPosition targetPosition) {
        return moveItemsInTree(treeItem, targetId, ids, targetPosition, SqlRegistry.getInstance(), ItemKind.SQL_CONNECTION);
    }

    /**
     * Drop on a SQL connections folder targets the folder's content root.
     */
    private boolean dropOnSqlConnectionsFolder(SqlConnectionsFolderNode folder,
            List<UUID> ids, DropPosition targetPosition) {
        var cr = folder.findContentRoot();
        return moveItemsToSqlConnection(cr, SqlRegistry.getInstance().getRegistry().find(cr).getId(), ids, targetPosition);
    }

    /**
     * Asks for the copy option of each connection and copies the connections into the shared
     * folder with them; the tree then reads the shared folders again.
     */
    private boolean shareConnections(TeamSharingFolderNode root, List<ConnectionItem> connections) {
        var dialog = new CopyOptionsDialog(owner.treeViewer.getTree().getShell(), connections);
        if (dialog.open() != Window.OK) {
            return false;
        }
        SharingService.INSTANCE.shareItems(root.getFolder(), dialog.getCopyOptions());
        owner.loadSharedRoots();
        return true;
    }

    /**
     * True when the node's root is a team-sharing folder.
     */
    private boolean isInTeamSharingFolder(TreeNode treeItem) {
        return treeItem.getRoot() instanceof TeamSharingFolderNode;
    }

    /**
     * Returns the installed content provider as a
     * {@link TreeDropAwareProvider}, or {@code null} when the
     * tree uses another provider. All call sites tolerate null.
     */
    private TreeDropAwareProvider getDropContentProvider() {
        var cp = owner.treeViewer.getContentProvider();
        TreeDropAwareProvider provider = null;
        if (cp instanceof TreeDropAwareProvider) {
            provider = (TreeDropAwareProvider) cp;
        }
        return provider;
    }

    /**
     * Moves the given items with {@link ItemUtils#moveTree}, passing the
     * shared folder when the node lies in a team-sharing folder. Each
     * {@code (oldId, newId)} pair reported by the move is forwarded to the
     * drop-aware content provider, if installed.
     *
     * @return the moved entries.
     */
    private Collection<?> collectMovedItems(Map<EntryItem, UUID> ids, UUID toId,
            TreeNode node, Map<UUID, UUID> updatedId, boolean copy, AtomicBoolean success, List<UUID> dragged) {
        var provider = getDropContentProvider();
        if (provider != null) {
            provider.reset();
            // The provider is reset and given the moved ids before the move, so the pairs it
            // receives through notifyPair belong to this drop.
            provider.markIds(ids.keySet().stream().map(i -> i.getId().toString()).toList());
        }
        var sharedFolder = isInTeamSharingFolder(node) ? ((TeamSharingFolderNode) node.getRoot()).getFolder() : null;
        // toId is passed only when no conflict was remapped; otherwise null is passed and the
        // per-item targets in ids carry the destinations.
        ItemUtils.moveTree(ids, idRemap.isEmpty() ? toId : null, sharedFolder,
            (oldId, newId) -> {
                if (provider != null) {
                    provider.notifyPair(oldId, newId);
                }
            },
        updatedId, copy, success);
        owner.applyDropResults(provider, copy, dragged);
        // Without a drop-aware provider the result is built from the input items; with one, from
        // the results it buffered.
        return provider == null
                ? ids.keySet().stream().map(TreeEntrySource::toEntry).collect(Collectors.toSet())
                : collectResults(provider);
    }

    /**
     * Converts the results buffered by the content provider into
     * entries, skipping those that can't be converted.
     */
    private List<?> collectResults(TreeDropAwareProvider provider) {
        return provider.getResults().stream()
        .map(ItemUtils::toEntryOrNull)
        .filter(Objects::nonNull).toList();
    }

    /**
     * Returns the nodes of {@code nodes} that are descendants of
     * another entry that is also being moved — those shouldn't be
     * moved on their own (the parent move implicitly handles them).
     */
    private Set<TreeNode> collectDescendants(List<Object> nodes) {
        Set<TreeNode> result = new HashSet<>();
        Stack<Object> stack = new Stack<>();
        stack.addAll(nodes);

        // Nodes are popped in reverse selection order. The loop stops at the first element that is
        // not a TreeNode, leaving the rest unexamined.
        while (!stack.isEmpty()) {
            Object current = stack.pop();
            if (current instanceof TreeNode) {
                // The selected node itself is skipped when any of its ancestors is selected.
                if (!collectAncestorsInList((TreeNode) current, nodes, new HashSet<>()).isEmpty()) {
                    result.add((TreeNode) current);
                }
            } else {
                break;
            }
        }
        return result;
    }

    private Set<TreeNode> collectAncestorsInList(TreeNode node,
            List<?> entries, Set<TreeNode> foundAncestors) {
        if (node == null) {
            return foundAncestors;
        }
        if (node instanceof ContentRoot) {
            return foundAncestors;
        }
        // Walks upward from node. Each node met whose direct parent is in entries is added, so the
        // result can hold unselected nodes between two selected ones. The walk stops at null, a
        // content root or a node without parent.
        TreeNode parent = node.getParent();
        if (parent == null) {
            return foundAncestors;
        }
        if (entries.contains(parent)) {
            foundAncestors.add(node);
        }
        return collectAncestorsInList(parent, entries, foundAncestors);
    }

    /**
     * Inserts the moved entries into the tree items of the insertion
     * parent's children at the position given by {@code targetPosition}
     * relative to {@code target}, and stores the new order via
     * {@link ResourceTreeService#setResourcesPositionOnTree}. A content
     * root as parent is replaced by its node for {@code kind}.
     *
     * @return whether a target id could be resolved.
     */
    private boolean placeItems(TreeNode treeItem, TreeEntry target,
        Collection<?> moving, DropPosition targetPosition, ItemKind kind) {
        // The resolved id equals the target's own id for a folder at ON or AS_FIRST_CHILD, or when
        // it has no target id; then the target node is the parent.
        var targetId = resolveTargetId(target, targetPosition);
        TreeNode parent = Objects.equals(target.getId(), targetId) ? treeItem : treeItem.getParent();
        var currentChildren = new ArrayList<>();
        // A content root is replaced by its node for kind; when that is null, ordering starts from
        // an empty list.
        if (parent instanceof ContentRoot) {
            parent = ((ContentRoot)parent).getNodeFor(kind);
        }
        if (parent != null) {
            parent.getChildren().forEach(e -> {
                if (e instanceof ResourceNode) {
                    currentChildren.add(((ResourceNode) e).getTreeItem());
                }
            });
        }
        insertAtPosition(currentChildren, moving, target, targetPosition, ResourceTreeService.INSTANCE::setResourcesPositionOnTree);
        // Returns false for an unlinked target, but the ordering has been applied regardless.
        return targetId != null;
    }

    /**
     * Moves bookmark nodes. When a dragged node already is a child of the
     * insertion parent and the operation is not a copy, the nodes are
     * only reordered; otherwise they are moved with
     * {@link #collectMovedItems} and then placed.
     */
    private boolean moveNodesInTree(TreeNode node, TreeEntry ti,
    List<UUID> ids, DropPosition targetPosition) {
        var idEntries = toDisplayItems(ids);
        var rootId = resolveTargetId(ti, targetPosition);
        var parent = Objects.equals(ti.getId(), rootId) ? node : node.getParent();
        // Sets hasLinkedItems when a dragged saved query already is a child of the insertion
        // parent; it is never cleared here.
        parent.getChildren().forEach(t -> {
            if (t instanceof SavedQueryNode && ids.contains(UUID.fromString(((SavedQueryNode)t).getIdString()))) {
                this.hasLinkedItems = true;
            }
        });
        var selectionModel = new HashSet<String>();
        Consumer<Set<String>> restoreSelection = ss -> {};
        var cp = owner.treeViewer.getContentProvider();
        BookmarkContentProvider provider = null;
        if (cp instanceof BookmarkContentProvider) {
            var t = (BookmarkContentProvider) cp;
            provider = t;
            selectionModel = new HashSet<String>(t.getSelectionState());
            restoreSelection = ss -> {
                owner.treeViewer.getTree().setRedraw(false);
                t.restoreSelection(ss);
                owner.treeViewer.getTree().setRedraw(true);
            };
        }
        if (this.hasLinkedItems && !isCopyOperation()) {
            var result = placeItems(node, ti, idEntries, targetPosition, ItemKind.BOOKMARK);
            restoreSelection.accept(selectionModel);
            return result;
        }
        List<EntryItem> resources = toItems(ids).stream().map(item -> (EntryItem) item.getModel()).toList();
        var updatedId = new HashMap<EntryItem, UUID>();
        var exclude = new ArrayList<EntryItem>();
        var prepareIds = new HashMap<UUID, UUID>();
        var keptNames = new HashMap<EntryItem, String>();
        resources.forEach(i -> {
            if (nameOverrides.containsKey(i.getIdString())) {
                if (i.isLinked()) {
                    keptNames.put(i, i.getName());
                    i.rename(nameOverrides.get(i.getIdString()));
                }
            }
            if (!idRemap.isEmpty()) {
                pendingPairs.forEach(p -> {
                    if (idRemap.containsValue(p.getFirst().getIdString()) && p.getSecond().getIdString().equals(i.getIdString())) {
                        if (i.isFolder()) {
                            var childrenIds = ItemUtils.expandFolder((FolderEntry)i);
                            childrenIds.forEach(entry -> updatedId.put(entry, UUID.fromString(p.getFirst().getIdString())));
                            ItemUtils.childIndex.lookupChildren(i.getId()).forEach(child -> updatedId.put(child, UUID.fromString(p.getFirst().getIdString())));
                            exclude.add(i);
                            return;
                        }
                        prepareIds.put(UUID.fromString(p.getSecond().getIdString()), UUID.fromString(p.getFirst().getIdString()));
                    }
                });
            }
        });

        var toAdd = new HashMap<>(updatedId);
        resources.forEach(i -> {
            toAdd.putIfAbsent(i, rootId);
        });
        exclude.forEach(toAdd::remove);

        // Starts true and is passed to moveTree, which may clear it; a false result stops before
        // placing and refreshing.
        var success = new AtomicBoolean(true);
        var results = collectMovedItems(toAdd, rootId, node, prepareIds, isCopyOperation(), success, ids);
        if (isCopyOperation()) {
            // The copies took the new names; the originals keep their own, saved by the refresh below.
            keptNames.forEach(EntryItem::rename);
        }

        if (!success.get()) {
            return false;
        }
        placeItems(node, ti, results, targetPosition, ItemKind.BOOKMARK);

        // Replaced non-folder entries are always refreshed; excluded source folders only when
        // moving.
        var oldEntries = new ArrayList<>(toDisplayItemsFromIds(idRemap.values()).stream().filter(Predicate.not(TreeEntry::isFolder)).toList());
        if (!isCopyOperation()) {
            oldEntries.addAll(exclude.stream().map(TreeEntrySource::toEntry).toList());
        }
        ItemUtils.refreshItems(oldEntries);

        if (provider != null) {
            provider.setSelection(ids.stream().map(id -> idRemap.getOrDefault(id.toString(), id.toString())).map(UUID::fromString).toList());
            selectionModel = new HashSet<String>(provider.resolveSelection(selectionModel.stream().map(id -> idRemap.getOrDefault(id, id)).toList()));
            restoreSelection.accept(selectionModel);
        }
        return true;
    }

    private List<TreeEntry> toDisplayItemsFromIds(Collection<String> ids) {
        return this.toDisplayItems(ids.stream().map(UUID::fromString).toList());
    }

    private List<TreeEntry> toDisplayItems(Collection<UUID> ids) {
        return ids.stream().map(ItemUtils::toDisplayItem).filter(Objects::nonNull).toList();
    }

    private List<TreeEntrySource> toItems(Collection<UUID> ids) {
        return ids.stream().map(ItemUtils::toItem).filter(Objects::nonNull).toList();
    }

    /**
     * Resolve the ID where items dropped near {@code ti} are inserted.
     * Returns {@code null} when {@code ti} is not linked, and {@code ti}'s
     * own ID when it has no target ID. Otherwise:
     * <ul>
     *   <li>a folder at {@code ON} / {@code AS_FIRST_CHILD} → {@code ti}'s
     *       own ID;</li>
     *   <li>a folder at {@code BEFORE}/{@code AFTER}, or any non-folder →
     *       {@code ti}'s target ID.</li>
     * </ul>
     */
    private UUID resolveTargetId(TreeEntry ti, DropPosition targetPosition) {
        if (!ti.isLinked()) {
            return null;
        }
        UUID targetId;
        if (ti.getTargetId() == null) {
            targetId = ti.getId();
        } else if (ti.isFolder()) {
            // Folder: the target id at BEFORE/AFTER, its own id otherwise
            targetId = targetPosition == DropPosition.BEFORE ? ti.getTargetId()
                    : targetPosition == DropPosition.AFTER ? ti.getTargetId()
                    : ti.getId();
        } else {
            targetId = ti.getTargetId();
        }
        return targetId;
    }

    private boolean dropOnQueriesFolder(QueriesFolderNode node, List<UUID> ids, DropPosition targetPosition) {
        return moveNodesInTree(node, TreeModelController.entrySourceOf(node.findContentRoot()).toEntry(), ids, targetPosition);
    }

    private boolean reorderTasks(TaskNode taskNode, List<UUID> ids, DropPosition targetPosition) {
        var registry = TaskRegistry.getInstance();
        var ti = taskNode.getTaskItem();
        // BEFORE/AFTER a task places beside it, at the top too, where a task has no target id.
        var resolvedTarget = targetPosition == DropPosition.BEFORE || targetPosition == DropPosition.AFTER ? ti.getParentId() : ti.getId();
        // The order follows the registry's task list, not the drag order; ids without a registered
        // task are dropped.
        var items = registry.getTasks().stream().filter(t -> ids.contains(t.getId())).map(TreeEntrySource::toEntry).collect(Collectors.toList());
        // The children of resolvedTarget form the base list; the consumer rewrites each with a
        // running index starting at 0.
        insertAtPosition(registry.getChildTasks(resolvedTarget).stream().map(TreeEntrySource::toEntry).collect(Collectors.toList()), items, ti.toEntry(), targetPosition, (Consumer<List<TreeModelItem>>) tis -> {
            var idx = new AtomicInteger(0);
            tis.forEach(et -> {
                var entry = (TaskItem)et.getData();
                try {
                    // Tasks already under resolvedTarget are repositioned in place; others are
                    // moved into it at that index.
                    if (Objects.equals(entry.getParentId(), resolvedTarget)) {
                        registry.insertTask(entry, idx.getAndIncrement());
                    } else {
                        registry.insertTaskInto(resolvedTarget, entry, idx.getAndIncrement());
                    }
                } catch (Exception e) {
                    // ignore
                }
            });
        });
        var cp = owner.treeViewer.getContentProvider();
        // A listening content provider is notified with the task's content root.
        if (cp instanceof ResourceListener) {
            ((ResourceListener) cp).notifyChanged(taskNode.findContentRoot());
        }
        return true;
    }

    /**
     * Drops on a tasks folder are not supported.
     */
    private boolean dropOnTasksFolder(TasksFolderNode node, List<UUID> ids, DropPosition targetPosition) {
        return false;
    }

    private void insertAtPosition(List currentChildren,
            Collection<?> incoming, TreeModelItem ti, DropPosition targetPosition, Consumer applyOrder) {
        // removeAll relies on the entries' equals; an incoming entry not yet in the list is simply
        // added.
        currentChildren.removeAll(incoming);
        // The dragged entries are removed before the index is looked up, so positions count the
        // list without them. Example: children [a, b, c], incoming [b], target c with AFTER gives
        // [a, c], index 1 + 1 = 2, result [a, c, b]. Target a with BEFORE gives [b, a, c]. A
        // target missing from the list gives -1, which max clamps to 0 for BEFORE and ON; AFTER
        // also lands at 0, so the entries go first.
        currentChildren.addAll(Math.max(
                targetPosition == DropPosition.AFTER ? currentChildren.indexOf(ti) + 1 : currentChildren.indexOf(ti),
                0), incoming);
        applyOrder.accept(currentChildren);
    }

    private boolean isAncestorWithId(TreeNode node, String id) {
        if (node == null) {
            return false;
        }
        // The node itself is checked before its ancestors; ids are compared as strings.
        if (node instanceof ResourceNode && (((ResourceNode) node).getIdString().equals(id))) {
            return true;
        }
        return isAncestorWithId(node.getParent(), id);
    }

    /**
     * Returns the first direct child of {@code from} other than
     * {@code match} for which {@link TreeNode#sameAs} matches
     * {@code match}, or {@code null} if there is none.
     */
    private TreeNode findChildLike(TreeNode from, TreeNode match) {
        for (TreeNode n : from.getChildren()) {
            if (!Objects.equals(n, match) && n.sameAs(match)) {
                return n;
            }
        }
        return null;
    }

}
