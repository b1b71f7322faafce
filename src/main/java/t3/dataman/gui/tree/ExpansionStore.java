/*
 * Remembers which nodes of a query tree are expanded, per tab name, and restores them into a
 * TreeViewer. All state lives in static maps; each instance takes its tab's map and puts the same
 * object back, so its edits reach what saveSettings writes. Settings load once and resolve saved
 * id strings against the roots given; team folder ids matching no root stay pending until
 * resolvePendingShared finds their folder. Each recorded, removed or merged expansion rewrites the
 * whole settings file.
 */
package t3.dataman.gui.tree;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.pmw.tinylog.Logger;

import app.tree.dnd.ResourceListener;
import app.tree.dnd.ResourceNode;
import app.tree.dnd.MyResourcesRoot;
import app.tree.dnd.TeamSharingFolderNode;
import app.tree.dnd.TreeNode;
import app.tree.dnd.ContentRoot;
import app.tree.dnd.FolderNode;
import t3.utils.Feature;
import t3.utils.Features;
import t3.utils.SettingsStore;
import t3.utils.SettingsPaths;
import t3.utils.swt.UiThread;

public abstract class ExpansionStore {

	private static final int FILE_VERSION = 2;
	private static final String VERSION_KEY = "VERSION";
	private static final String EXPANDED_NODES_KEY = "EXPANDED_NODES";
	private static final String EXPANDED_NODES_SHARED_KEY = "EXPANDED_NODES_SHARED";
	private static final String FILE_NAME = "query-manager.settings";
	private static final int MAX_ENTRIES = 100;
	private static final String LOCAL_KEY = "local0";
	protected final TreeViewer viewer;

	/**
	 * Maps a tab name to a LinkedHashMap from root node to an insertion-ordered set of expanded
	 * nodes under it; sharedExpansions has the same shape for team folder roots.
	 */
	private static Map userExpansions = new HashMap<>();
	private static final Map sharedExpansions = new HashMap<>();
	/**
	 * Maps a tab name to a map from team folder hex id to the resource id strings still waiting
	 * for that folder to appear; loadShared replaces it.
	 */
	private static Map unresolvedShared = new HashMap<>();

	/**
	 * Set before the file is read, so a missing or unreadable file is not retried by later
	 * instances.
	 */
	private static boolean loaded = false;
	/**
	 * hasUnresolved is set by loadShared and cleared or recomputed by resolvePendingShared;
	 * hasSharedChanges is only ever set to true.
	 */
	private static boolean hasUnresolved = false;
	private static boolean hasSharedChanges = false;

	private final LinkedHashMap expandedNodes;
	private LinkedHashMap sharedNodes;

	private final String tabName;
	protected final BiConsumer changeHandler;

	public ExpansionStore(final TreeViewer viewer, final List roots, final String tabName) {
		this.viewer = viewer;
		loadSettings(roots);
		this.tabName = tabName;
		// getOrDefault followed by put keeps the instance map and the static map as one object, so
		// a second store for the same tab shares these maps.
		expandedNodes = (LinkedHashMap) userExpansions.getOrDefault(tabName, new LinkedHashMap());
		sharedNodes = (LinkedHashMap) sharedExpansions.getOrDefault(tabName, new LinkedHashMap());
		userExpansions.put(tabName, expandedNodes);
		sharedExpansions.put(tabName, sharedNodes);
		changeHandler = (BiConsumer<TeamSharingFolderNode, String>) this::onNodeChanged;
		// bindViewer runs from this constructor, before any subclass field initializers have run.
		bindViewer();
	}

	public void recordExpanded(final TreeViewer viewer) {
		if (viewer == null) return;

		// Clearing first makes the record exactly the viewer's current expanded TreeNodes; each
		// one then triggers its own saveSettings.
		expandedNodes.clear();
		Arrays.stream(viewer.getExpandedElements()).forEach(o -> {
			if (o instanceof TreeNode) {
				addExpansion((TreeNode) o);
			}
		});
	}

	public static boolean isSharedOnly() {
		return !hasUnresolved && hasSharedChanges;
	}

	private void addExpandedChild(LinkedHashMap map, TreeNode parent, TreeNode child) {
		// This runs before the insert and counts root keys, not nodes. At 100 roots the
		// first-inserted root and its set are dropped, even when parent is already a key. Example:
		// with roots r1 to r100 present, adding under r5 still evicts r1.
		if (map.size() >= MAX_ENTRIES) {
			Iterator iterator = map.entrySet().iterator();
			iterator.next();
			iterator.remove();
		}

		map.computeIfAbsent(parent, v -> new LinkedHashSet<>());
		((LinkedHashSet) map.get(parent)).add(child);
	}

	private void recordExpansion(TreeNode root, TreeNode node, boolean isMine) {
		// skip a node that is its own root but still has a parent
		if (root == node && root.getParent() != null) return;

		if (isMine) {
			addExpandedChild(expandedNodes, root, node);
		} else if (Features.hasFeature(Feature.TEAM_SHARING)) {
			addExpandedChild(sharedNodes, root, node);
		}
		saveSettings();
	}

	public void removeExpansion(TreeNode node) {
		if (node == null) return;

		final TreeNode root = node.getRoot();

		if (node.isMine() && expandedNodes.containsKey(root)) {
			((LinkedHashSet) expandedNodes.get(root)).remove(node);
		} else if (sharedNodes.containsKey(root)) {
			((LinkedHashSet) sharedNodes.get(root)).remove(node);
		}
		saveSettings();
	}

	public void addExpansion(TreeNode node) {
		if (node == null) return;
		recordExpansion(node.getRoot(), node, node.isMine());
	}

	public void setExpansion(TreeNode node, boolean toggle) {
		if (node == null) return;

		final TreeNode root = node.getRoot();
		if (toggle) {
			recordExpansion(root, node, node.isMine());
		} else {
			// When collapsing, a ContentRoot node drops its whole root entry, recorded descendants
			// included; any other node is only removed from its root's set.
			if (!node.isMine()) {
				if (sharedNodes.containsKey(root)) {
					if (node instanceof ContentRoot) {
						sharedNodes.remove(root);
					} else {
						((LinkedHashSet) sharedNodes.get(root)).remove(node);
					}
				}
			} else if (expandedNodes.containsKey(root)) {
				if (node instanceof ContentRoot) {
					expandedNodes.remove(root);
				} else {
					((LinkedHashSet) expandedNodes.get(root)).remove(node);
				}
			}
			saveSettings();
		}

		// Recurses into every child that itself has children, so expanding or collapsing applies
		// to all non-leaf descendants, and each level saves the file again.
		node.getChildren().forEach(child -> {
			if (!child.getChildren().isEmpty()) {
				setExpansion(child, toggle);
			}
		});
	}

	public void restoreExpanded(final TreeViewer viewer) {
		if (viewer == null) return;
		// Redraw stays off while many nodes are expanded; the finally restores it even when an
		// expansion throws.
		viewer.getTree().setRedraw(false);
		try {
			restoreUserExpanded(viewer);
			restoreSharedExpanded(viewer);
		} finally {
			viewer.getTree().setRedraw(true);
		}
	}

	public void restoreUserExpanded(final TreeViewer viewer) {
		if (viewer == null) return;
		if (!expandedNodes.isEmpty()) applyExpanded(viewer, expandedNodes);
	}

	public void restoreSharedExpanded(final TreeViewer viewer) {
		if (viewer == null) return;
		if (Features.hasFeature(Feature.TEAM_SHARING) && !sharedNodes.isEmpty()) {
			applyExpanded(viewer, sharedNodes);
		}
	}

	private void applyExpanded(final TreeViewer viewer, final LinkedHashMap map) {
		// Each root is expanded before the nodes recorded under it, following the insertion order
		// of the map and its sets; null entries are skipped.
		map.keySet().forEach(root -> {
			UiThread.run(viewer, () -> viewer.setExpandedState(root, true));
			LinkedHashSet nodes = (LinkedHashSet) map.get(root);
			if (!nodes.isEmpty()) {
				nodes.forEach(node -> {
					if (node != null) UiThread.run(viewer, () -> viewer.setExpandedState(node, true));
				});
			}
		});
	}

	private static Map snapshot(final boolean isShared) {
		if (isShared) {
			// Saved folders still pending keep their ids, so a save before they resolve loses none.
			final Map shared = toSnapshotMap(sharedExpansions);
			unresolvedShared.forEach((BiConsumer<String, Map>) (tab, pending) -> pending.forEach((id, ids) -> {
				Map inner = (Map) shared.computeIfAbsent(tab, t -> new LinkedHashMap());
				((Set) inner.computeIfAbsent(id, i -> new HashSet<>())).addAll((Set) ids);
			}));
			return shared;
		}

		return toSnapshotMap(userExpansions);
	}

	/**
	 * Only MyResourcesRoot roots (stored under LOCAL_KEY) and team folder roots (stored under
	 * their hex id) are written, and only ResourceNode entries become ids. Any other root is
	 * dropped.
	 */
	private static Map toSnapshotMap(Map map) {
		final HashMap outer = new HashMap<>();

		map.forEach((BiConsumer<String, LinkedHashMap>) (tab, nodeMap) -> {
			final LinkedHashMap inner = new LinkedHashMap();

			nodeMap.forEach((BiConsumer<TreeNode, LinkedHashSet<Object>>) (root, nodes) -> {
				// The ids are collected into an unordered set, so saved ids lose the insertion
				// order. Example: under a MyResourcesRoot, nodes {folder A, non-resource B} save
				// as local0 -> {A's id}.
				final Set ids = nodes
					.stream()
					.filter(ResourceNode.class::isInstance)
					.map(ResourceNode.class::cast)
					.map(ResourceNode::getIdString)
					.collect(Collectors.toSet());

				if (root instanceof MyResourcesRoot) {
					inner.put(LOCAL_KEY, ids);
				} else if (Features.hasFeature(Feature.TEAM_SHARING) && root instanceof TeamSharingFolderNode) {
					inner.put(((TeamSharingFolderNode) root).getFolder().getId().toHexString(), ids);
				}
			});
			outer.put(tab, inner);
		});
		return outer;
	}

	private static void loadShared(final Map shared, final List roots) {
		// This is reset before the feature and empty checks, so with TEAM_SHARING off or no saved
		// shared data nothing stays pending.
		unresolvedShared = new HashMap<>();

		if (!Features.hasFeature(Feature.TEAM_SHARING)) return;

		if (shared == null || shared.isEmpty()) return;

		shared.forEach((BiConsumer<String, LinkedHashMap>) (tab, tabNodes) -> {
			LinkedHashMap unresolved = new LinkedHashMap<>();
			LinkedHashMap resolved = new LinkedHashMap<>();

			// A tab with no entries returns here before the puts below, so it gets no entry in
			// either map.
			if (tabNodes == null || tabNodes.isEmpty()) return;

			tabNodes.keySet().forEach(folderId -> {
				TeamSharingFolderNode head = (TeamSharingFolderNode) roots.stream().filter(TeamSharingFolderNode.class::isInstance).filter(v -> ((TeamSharingFolderNode) v).getFolder().getId().toHexString().equals(folderId)).findFirst().orElse(null);
				if (head == null) {
					// No loaded root has this hex id yet, so its saved ids are kept unchanged for
					// resolvePendingShared.
					unresolved.computeIfAbsent(folderId, o -> tabNodes.get(o));
					return;
				}

				final Set ids = (Set) tabNodes.get(folderId);
				resolved.computeIfAbsent(head, v -> new LinkedHashSet<>());

				// The stack starts with the head's top-level children, and the loop pushes each
				// popped node's ResourceNode children, so the walk is depth-first. parent never
				// changes, so every matching folder, at any depth, lands in the head's single set.
				Stack stack = collectDescendants(head);
				TreeNode parent = head;

				while (!stack.isEmpty()) {
					TreeNode o = (TreeNode) stack.pop();
					try {
						if (o instanceof ResourceNode) {
							ResourceNode resourceNode = (ResourceNode) o;
							if (o.isFolder() && resourceNode.getItem() != null) {
								if (ids.contains(resourceNode.getIdString())) {
									((LinkedHashSet) resolved.get(parent)).add(resourceNode);
								}
							}
						}

						if (!o.getChildren().isEmpty()) {
							stack.addAll(Arrays
								.stream(o.getChildren().toArray())
								.filter(ResourceNode.class::isInstance)
								.map(ResourceNode.class::cast)
								.toList());
						}
					} catch (Exception e) {
						// A failure on one node is logged, and the walk continues with the rest of
						// the stack.
						Logger.error(e);
					}
				}
			});
			unresolvedShared.put(tab, unresolved);
			sharedExpansions.put(tab, resolved);
			// A tab whose ids all resolved still stores an empty pending map, which
			// resolvePendingShared later removes for its own tab.
			if (!unresolved.isEmpty()) hasUnresolved = true;
			if (!resolved.isEmpty()) hasSharedChanges = true;
		});
	}

	private static void loadUser(final Map user, final List roots) {
		userExpansions = new HashMap<>();

		if (user == null || user.isEmpty()) return;

		user.forEach((BiConsumer<String, LinkedHashMap>) (tab, tabNodes) -> {
			LinkedHashMap outer = new LinkedHashMap<>();

			if (tabNodes == null || tabNodes.isEmpty()) return;

			tabNodes.keySet().forEach(key -> {
				TreeNode root = null;
				// Only the local0 key resolves, to the first root marked mine; any other key is
				// skipped and its ids are lost from memory.
				if (key.equals(LOCAL_KEY)) {
					root = (TreeNode) roots.stream().filter(v -> ((TreeNode) v).isMine()).findFirst().orElse(null);
				}

				if (root == null) return;

				final Set ids = (Set) tabNodes.get(key);
				outer.computeIfAbsent(root, v -> new LinkedHashSet<>());
				Stack stack = collectDescendants(root);
				TreeNode parent = root;

				while (!stack.isEmpty()) {
					TreeNode o = (TreeNode) stack.pop();
					if (o instanceof ResourceNode) {
						ResourceNode resourceNode = (ResourceNode) o;
						if (o.isFolder() && resourceNode.getItem() != null) {
							if (ids.contains(resourceNode.getIdString())) {
								((LinkedHashSet) outer.get(parent)).add(o);
							}
						}
					}

					if (!o.getChildren().isEmpty()) {
						stack.addAll(Arrays
							.stream(o.getChildren().toArray())
							.filter(ResourceNode.class::isInstance)
							.map(ResourceNode.class::cast)
							.toList());
					}
				}
			});
			userExpansions.put(tab, outer);
		});
	}

	private List getTreeElements() {
		if (viewer != null) {
			IContentProvider provider = viewer.getContentProvider();
			if (provider instanceof ResourceListener) {
				return ((ResourceListener) provider).getTreeElements();
			}
		}
		return Collections.emptyList();
	}

	private static Stack collectDescendants(TreeNode head) {
		Stack stack = new Stack<>();
		// Only a ContentRoot seeds the stack, with its active folder's children or, if none is
		// active, those of its main, shared and team folders. Any other head yields an empty
		// stack.
		if (head instanceof ContentRoot) {
			final ContentRoot contentRoot = (ContentRoot) head;
			final FolderNode activeFolder = contentRoot.getActiveFolder();
			if (activeFolder == null) {
				stack.addAll(contentRoot.getMainFolder().getChildren());
				stack.addAll(contentRoot.getSharedFolder().getChildren());
				stack.addAll(contentRoot.getTeamFolder().getChildren());
			} else {
				stack.addAll(activeFolder.getChildren());
			}
		}
		return stack;
	}

	/**
	 * Builds out the visual tree to notify sharedExpansions of updates.
	 * Checks for a folder yes/no and uuid match
	 */
	public void resolvePendingShared(TeamSharingFolderNode changed, String matchId) {
		// With nothing pending, this marks shared state as complete, so isSharedOnly turns true.
		if (unresolvedShared == null || unresolvedShared.isEmpty()) {
			hasUnresolved = false;
			hasSharedChanges = true;
			return;
		}

		// Only an empty entry for this store's own tab ends the call early; other tabs may still
		// have pending entries.
		if (unresolvedShared.containsKey(tabName)) {
			if (((LinkedHashMap) unresolvedShared.get(tabName)).isEmpty()) {
				unresolvedShared.remove(tabName);
				hasUnresolved = unresolvedShared.values().stream().anyMatch(m -> !((Map) m).isEmpty());
				hasSharedChanges = true;
				return;
			}
		}

		unresolvedShared.forEach((BiConsumer<String, LinkedHashMap>) (tab, unresolved) -> {
			LinkedHashMap resolved = new LinkedHashMap<>();

			if (unresolved == null || unresolved.isEmpty()) return;

			TeamSharingFolderNode root = null;

			final Set keys = unresolved.keySet();
			final String folderId = changed.getFolder().getId().toHexString();
			// The changed folder resolves a tab only if its hex id is pending there and the
			// viewer's current elements include it. With no ResourceListener provider that list is
			// empty.
			if (keys.contains(folderId) && getTreeElements().contains(changed)) root = changed;

			if (root == null) return;

			final Set sids = (Set) unresolved.get(folderId);

			// A folder whose pending ids are all used up is removed from that tab's pending map.
			if (sids.isEmpty()) {
				unresolved.keySet().removeIf(v -> v.equals(folderId));
				return;
			}

			// The root key is added before the walk, so resolved is never empty at the mergeShared
			// check, and a merge and save follow each walk.
			resolved.computeIfAbsent(root, v -> new LinkedHashSet<>());

			Stack stack = collectDescendants(root);
			TeamSharingFolderNode parent = root;

			while (!stack.isEmpty()) {
				TreeNode o = (TreeNode) stack.pop();
				try {
					if (o instanceof ResourceNode) {
						ResourceNode resourceNode = (ResourceNode) o;
						if (o.isFolder() && resourceNode.getItem() != null) {
							// Each call matches a single resource id, matchId, when it is pending.
							// Other pending ids for this folder stay unresolved.
							if (resourceNode.getIdString().equals(matchId) && sids.contains(matchId)) {
								((LinkedHashSet) resolved.get(parent)).add(resourceNode);
							}
						}
					}

					if (!o.getChildren().isEmpty()) {
						stack.addAll(Arrays
							.stream(o.getChildren().toArray())
							.filter(ResourceNode.class::isInstance)
							.map(ResourceNode.class::cast)
							.toList());
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			((Set) unresolved.get(folderId)).removeIf(v -> v.equals(matchId));
			if (!resolved.isEmpty()) mergeShared(resolved, tab, changed);
		});
	}

	private void mergeShared(LinkedHashMap resolved, String tab, TeamSharingFolderNode changed) {
		// The map for tab, stored back into the static map as the same object. A local, so this
		// store's own sharedNodes stays the map of its own tab.
		LinkedHashMap sharedNodes = (LinkedHashMap) sharedExpansions.getOrDefault(tab, new LinkedHashMap<>());
		// computeIfAbsent guarantees the key, so the resolved nodes for changed are always added
		// to its set.
		sharedNodes.computeIfAbsent(changed, v -> new LinkedHashSet<>());

		if (sharedNodes.containsKey(changed)) {
			((LinkedHashSet) sharedNodes.get(changed)).addAll((Collection) resolved.get(changed));
		}
		sharedExpansions.put(tab, sharedNodes);

		saveSettings();
	}

	private static void loadSettings(final List roots) {
		// Only the first store constructed loads the file, and resolution uses the roots that
		// store passed in.
		if (loaded) return;
		loaded = true;

		final Map map = SettingsStore.instance().load(settingsPath());
		if (map == null || !map.containsKey(EXPANDED_NODES_KEY)) return;

		loadUser((Map) map.get(EXPANDED_NODES_KEY), roots);

		if (!map.containsKey(EXPANDED_NODES_SHARED_KEY)) return;

		loadShared((Map) map.get(EXPANDED_NODES_SHARED_KEY), roots);
	}

	private static void saveSettings() {
		final HashMap map = new HashMap();
		// Each save rewrites the whole file: the version, every tab's user ids and, with
		// TEAM_SHARING on, shared ids merged with pending ones.
		map.put(VERSION_KEY, FILE_VERSION);
		map.put(EXPANDED_NODES_KEY, snapshot(false));

		if (Features.hasFeature(Feature.TEAM_SHARING)) {
			map.put(EXPANDED_NODES_SHARED_KEY, snapshot(true));
		}
		SettingsStore.instance().save(settingsPath(), map);
	}

	private static Path settingsPath() {
		return SettingsPaths.resolve(FILE_NAME);
	}

	public abstract void onNodeChanged(TeamSharingFolderNode node, String id);

	public abstract void bindViewer();

	public void clearPending() {
		// Only the pending map is cleared, not the flags; later saves no longer write those ids.
		unresolvedShared.clear();
	}
}
