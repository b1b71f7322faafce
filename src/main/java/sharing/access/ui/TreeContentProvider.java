/*
 * Supplies tree content for the sharing copy trees. The content is built either from folders (the
 * user's own resources root followed by each shared folder, each reloaded as it is added) or from
 * a list of connections. getElements, getChildren, getParent and hasChildren hide folders that
 * hold nothing visible, and they skip one level under each ContentRoot so that the children of the
 * root's first child appear directly beneath it.
 */
package sharing.access.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.pmw.tinylog.Logger;

import t3.sharing.ConnectionType;
import app.tree.dnd.SqlConnectionNode;
import t3.sharing.access.dnd.ContentProviderBase;
import app.tree.dnd.ContentRoot;
import app.tree.dnd.MongoConnectionNode;
import app.tree.dnd.MyResourcesRoot;
import app.tree.dnd.TeamSharingFolderNode;
import app.tree.dnd.TreeNode;
import t3.sharing.service.SharingService;
import t3.sqlnosql.connection.DatabaseConnection;
import utils.connman.ConnectionItem;
import utils.connman.ConnectionMeta;

public class TreeContentProvider extends ContentProviderBase {
	public TreeContentProvider(ConnectionType usageContext) {
		loadFolders(usageContext);
	}
	
	public TreeContentProvider(List<ConnectionItem> connections) {
		loadConnections(connections);
	}
	
	public void loadFolders(ConnectionType usageContext) {
		items.clear();
		MyResourcesRoot savedQueries = new MyResourcesRoot(usageContext);
		items.add(savedQueries);
		savedQueries.reload();
		SharingService.INSTANCE.getSharedFolders().forEach(folder -> {
			Logger.debug("Adding folder {} created at {} in new Folder",
					folder.getName(),
					folder.getCreation().getDate().toString());
			TeamSharingFolderNode folderNode = new TeamSharingFolderNode(folder, usageContext);
			items.add(folderNode);
			folderNode.reload();
		});
	}
	
	public void loadConnections(List<ConnectionItem> connections) {
		items.clear();
		connections.forEach(c -> {
			// ConnectionMeta is tested first, so it wins for an item of both types; other
			// ConnectionItem kinds are left out.
			if (c instanceof ConnectionMeta) {
				items.add(new MongoConnectionNode(null, c));
			} else if (c instanceof DatabaseConnection) {
				items.add(new SqlConnectionNode(null, c));
			}
		});
	}
	
	/**
	 * Non-folders are never hidden. A folder is hidden when all of its children are, so an empty
	 * folder, or one holding only empty folders, is hidden too.
	 */
	private boolean isHidden(TreeNode item) {
		if (!item.isFolder()) {
			// Right now we only try to hide empty folders
			return false;
		} else {
			boolean hidden = true;
			for (TreeNode child : (Collection<TreeNode>) item.getChildren()) {
				hidden  &= isHidden(child);
			}
			return hidden;
		}
	}
	
	public Object[] getElements(Object inputElement) {
		// Only List input yields rows. Items that are not roots always show, and a root is dropped
		// when every child is hidden, including when it has no children, since allMatch on an
		// empty stream is true.
		return inputElement instanceof List<?> ? 
				((List<?>) inputElement).stream().filter(item -> {
					if (!(item instanceof ContentRoot)) return true;
					ContentRoot root = (ContentRoot) item;
					return !root.getChildren().stream().allMatch(this::isHidden);
				}).toArray() : new Object[0];
	}
	
	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof TreeNode) {
			TreeNode item = (TreeNode) element;
			// The root's own first child is skipped, and that child's children are listed in its
			// place.
			if (element instanceof ContentRoot) item = (TreeNode) new ArrayList<>(item.getChildren()).get(0);
			return item.getChildren().stream().filter(Predicate.not(this::isHidden)).toArray();
		} else return new Object[0];
	}
	
	public Object getParent(Object element) {
		if (element instanceof TreeNode) {
			TreeNode item = (TreeNode) element;
			// Mirrors getChildren: a node two levels below a ContentRoot reports the root as its
			// parent, skipping the level that getChildren hides.
			if (item.getParent() != null && item.getParent().getParent() instanceof ContentRoot) item = item.getParent();
			return item.getParent();
		} else return null;
	}
	
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof TreeNode) {
			TreeNode item = (TreeNode) element;
			// Uses getChildren, so hidden folders and the skipped level count the same way here as
			// in the visible tree.
			return getChildren(item).length != 0;
		} else return false;
	}
}
