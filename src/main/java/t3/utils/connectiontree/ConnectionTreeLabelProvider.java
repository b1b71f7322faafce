/*
 * Supplies the label text, styled text, icon, foreground color and font for each element of the
 * connection tree viewer. getText sends tree nodes through getStyledText, so the plain and styled
 * labels come from one place. getImage picks an icon by node type through an ordered chain of
 * instanceof checks where the first match wins, and it resolves a WrapperNode by recursing on the
 * node it wraps. Three colors are put into the shared JFace color registry once, when the class
 * loads, and the stylers look them up by key. Feature flags control the read-only lock icon and
 * per-node coloring.
 */
package t3.utils.connectiontree;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

import t3.utils.Feature;
import t3.utils.Features;
import t3.utils.Strings2;
import t3.utils.Platform;
import t3.utils.connectiontree.nodes.SettingsFolderNode;
import t3.utils.gui.FontFactory;
import t3.utils.gui.FontKind;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;
import t3.utils.swt.UiThread;
import t3.utils.users.roles.RoleType;

public class ConnectionTreeLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {
	
	/**
	 * Each provider instance fetches its icons from ImageFactory once, at construction, and reuses
	 * them on every getImage call.
	 */
	private final Image connectionImage = ImageFactory.get(ImageKind.OpenConnectionsTreeConnection);
	private final Image lockedConnectionImage = ImageFactory.get(ImageKind.OpenConnectionsTreeConnectionLock);
	private final Image databaseImage = ImageFactory.get(ImageKind.OpenConnectionsTreeDatabase);
	private final Image collectionImage = ImageFactory.get(ImageKind.OpenConnectionsTreeCollection);
	private final Image timeSeriesImage = ImageFactory.get(ImageKind.OpenConnectionsTreeCollectionTimeSeries);
	private final Image clusteredImage = ImageFactory.get(ImageKind.OpenConnectionsTreeCollectionClustered);
	private final Image viewImage = ImageFactory.get(ImageKind.OpenConnectionsTreeView);
	private final Image codeImage = ImageFactory.get(ImageKind.Code);
	private final Image gridFsImage = ImageFactory.get(ImageKind.OpenConnectionsTreeGridFsBucket);
	private final Image usersImage = ImageFactory.get(ImageKind.OpenConnectionsTreeUsers);
	private final Image rolesImage = ImageFactory.get(ImageKind.OpenConnectionsTreeRoles);
	private final Image userRoleImage = ImageFactory.get(ImageKind.OpenConnectionsTreeUserRole);
	private final Image indexImage = ImageFactory.get(ImageKind.OpenConnectionsTreeIndex);
	private final Image sessionImage = ImageFactory.get(ImageKind.Session);
	private final Image replicaSetImage = ImageFactory.get(ImageKind.ReplicaSet);
	private final Image primaryServerImage = ImageFactory.get(ImageKind.ServerPrimary);
	private final Image secondaryServerImage = ImageFactory.get(ImageKind.ServerSecondary);
	private final Image macFolderImage = ImageFactory.get(ImageKind.OpenConnectionsTreeFolder);
	private final Image folderImage = ImageFactory.get(ImageKind.OpenConnectionsTreeFolder);
	private final Image favoriteImage = ImageFactory.get(ImageKind.FavoriteSelected);
	
	/**
	 * Keys for the three colors in the process-wide JFace color registry; the stylers below look
	 * up their foreground color by these keys.
	 */
	private static final String normalColorKey = "__stack__viewer_normal_color"; //$NON-NLS-1$
	private static final String paleColorKey = "__stack__viewer_pale_color"; //$NON-NLS-1$
	private static final String accentColorKey = "__stack__viewer_accent_color"; //$NON-NLS-1$
	
	static {
		// The static block comes before the styler fields in the source, so the colors are
		// registered before the stylers are built; putting a color under an existing key replaces
		// it for every user of the registry.
		ColorRegistry registry = JFaceResources.getColorRegistry();
		registry.put(normalColorKey, new RGB(0, 0, 0));
		registry.put(paleColorKey, new RGB(112, 112, 112));
		registry.put(accentColorKey, new RGB(0, 0, 128));
	}
	
	/**
	 * Stylers with a null background, so only the foreground color from the registry is applied.
	 */
	private static final Styler normalStyler = StyledString.createColorRegistryStyler(normalColorKey, null);
	private static final Styler paleStyler = StyledString.createColorRegistryStyler(paleColorKey, null);
	private static final Styler accentStyler = StyledString.createColorRegistryStyler(accentColorKey, null);
	
	
	
	@Override
	public String getText(final Object obj) {
		// Tree nodes go through getStyledText, so their plain text is the styled label without its
		// styling.
		if (obj instanceof TreeNode) {
			return getStyledText(obj).toString();
		} else {
			return Strings2.asText(obj);
		}
	}

	@Override
	public StyledString getStyledText(final Object obj) {
		if (obj instanceof ViewNode) {
			final ViewNode view = (ViewNode)obj;
			// A view named "reports" on host H is shown as "reports (on: H)". This check comes
			// before the general TreeNode branch so that views get the host suffix.
			return Strings2.styledText(view.getName() + " (on: " + Strings2.asText(view.connection.host) + ")", view.getStyle());
		} else if (obj instanceof TreeNode) {
			final TreeNode tn = (TreeNode)obj;
			return Strings2.styledText(tn.getName(), tn.getStyle());
		} else {
			// A null element throws here, because toString is called on it directly.
			return new StyledString(obj.toString());
		}
	}

	@Override
	public Image getImage(final Object obj) {
		// FolderNode is checked first, so it gets this icon before any later type check is
		// reached.
		if (obj instanceof FolderNode) {
			return favoriteImage;
		}
		if (obj instanceof WrapperNode) {
			// Recurses on the wrapped node, so a wrapper shows the same icon as the node it wraps.
			return getImage(((WrapperNode)obj).getNode());
		}
		if (obj instanceof OpenConnectionNode) {
			final OpenConnectionNode connection = (OpenConnectionNode)obj;
			
			// The lock icon appears only when the feature is enabled and the session settings are
			// read-only; in every other case the plain connection icon is used.
			if (Features.hasFeature(Feature.READ_ONLY_LOCK) && connection.getConnectionSession().getSettings().isReadOnly()) {
				return lockedConnectionImage;
			}
			return connectionImage;
		}
		if (obj instanceof DatabaseNode) {
			return databaseImage;
		}
		if (obj instanceof ReplicaSetNode) {
			return replicaSetImage;
		}
		if (obj instanceof ServerNode) {
			final ServerNode serverNode = (ServerNode)obj;
			// The primary flag from the server info decides between the primary and secondary
			// server icons.
			if (serverNode.getServer().getInfo().isPrimary()) {
				return primaryServerImage;
			} else {
				return secondaryServerImage;
			}
		}
		if (obj instanceof ViewNode) {
			if (((ViewNode)obj).isHidden()) {
				// Hidden nodes return no icon, and the same rule is repeated for every hideable
				// type below.
				return null;
			}
			return viewImage;
		}
		if (obj instanceof SettingsFolderNode) {
			return Platform.isMac() ? macFolderImage : folderImage;
		}
		if (obj instanceof GridFsBucketNode) {
			return gridFsImage;
		}
		if (obj instanceof CollectionHistoryNode) {
			// This icon is fetched on each call instead of being held in a field.
			return ImageFactory.get(ImageKind.CollectionHistory);
		}
		if (obj instanceof IndexesFolderNode) {
			return indexImage;
		}
		
		if (obj instanceof NamespaceNode) {
			final NamespaceNode refNode = (NamespaceNode)obj;
			if (refNode.isHidden()) {
				return null;
			}
			// The flags are tested in this order and the first true one wins, so a node flagged
			// both code and users gets the code icon.
			if (refNode.isCode()) {
				return codeImage;
			}
			if (refNode.isUsers()) {
				return usersImage;
			}
			if (refNode.isRoles()) {
				return rolesImage;
			}
			if (refNode.isIndex()) {
				return indexImage;
			}
			if (refNode.isSession()) {
				return sessionImage;
			}
			// isTimeSeries returns a Boolean; Boolean.TRUE.equals treats null the same as false.
			if (Boolean.TRUE.equals(refNode.isTimeSeries())) {
				return timeSeriesImage;
			}
			return collectionImage;
		}
		if (obj instanceof CollectionNode) {
			final CollectionNode col = (CollectionNode)obj;
			if (col.isHidden()) {
				return null;
			}
			if (Boolean.TRUE.equals(col.isTimeSeries())) {
				return timeSeriesImage;
			}
			// Time-series is tested first, so a collection that is both time-series and clustered
			// shows the time-series icon.
			if (Boolean.TRUE.equals(col.isClustered())) {
				return clusteredImage;
			}
			return collectionImage;
		}
		if (obj instanceof IndexNode) {
			if (((IndexNode)obj).isHidden()) {
				return null;
			}
			return indexImage;
		}
		if (obj instanceof CodeNode) {
			if (((CodeNode)obj).isHidden()) {
				return null;
			}
			return codeImage;
		}
		if (obj instanceof UsersNode) {
			if (((UsersNode)obj).isHidden()) {
				return null;
			}
			return usersImage;
		}
		if (obj instanceof RoleNode) {
			final RoleNode roleNode = (RoleNode)obj;
			if (roleNode.isHidden()) {
				return null;
			}
			// A USER role type gets the user-role icon, and any other type gets the roles icon.
			if (roleNode.getUser().getType() == RoleType.USER) {
				return userRoleImage;
			} else {
				return rolesImage;
			}
		}
		// Elements that match no check fall back to the ColumnLabelProvider default.
		return super.getImage(obj);
	}
	
	@Override
	public Color getForeground(Object element) {
		if (element instanceof TreeNode) {
			// Node colors apply only when the feature is on; otherwise, and for elements that are
			// not TreeNodes, the default foreground is used.
			if (Features.hasFeature(Feature.CONNECTION_COLORING)) {
				return ((TreeNode)element).getColor();
			}
		}
		return super.getForeground(element);
	}

	@Override
	public Font getFont(Object element) {
		if (element instanceof OpenConnectionNode) {
			// Connection nodes are drawn in the dialog-title font, which is requested from
			// FontFactory for the UI display on each call.
			return FontFactory.get(FontKind.DIALOG_TITLE_MAIN_FONT, UiThread.getDisplay());
		} else {
			return super.getFont(element);
		}
	}
}
