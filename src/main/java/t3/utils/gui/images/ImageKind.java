/*
 * Lists the icon kinds the program asks for; ImageFactory caches one image per constant, and as
 * shown every constant gets the same blank 16x16 placeholder.
 */
package t3.utils.gui.images;

/**
 * The icons of the program, each handed out by {@link ImageFactory#get(ImageKind)}.
 */
public enum ImageKind {
    OpenConnectionsTreeConnection,
    OpenConnectionsTreeConnectionLock,
    OpenConnectionsTreeDatabase,
    OpenConnectionsTreeCollection,
    OpenConnectionsTreeCollectionTimeSeries,
    OpenConnectionsTreeCollectionClustered,
    OpenConnectionsTreeView,
    Code,
    OpenConnectionsTreeGridFsBucket,
    OpenConnectionsTreeUsers,
    OpenConnectionsTreeRoles,
    OpenConnectionsTreeUserRole,
    OpenConnectionsTreeIndex,
    Session,
    ReplicaSet,
    ServerPrimary,
    ServerSecondary,
    OpenConnectionsTreeFolder,
    FavoriteSelected,
    CollectionHistory,
    ShowPassword,
    HidePassword,
    Warning,
    ExpandDown,
    Delete,
    SelectAll,
    DeselectAll,
    /**
     * WizardBase uses this kind in place of JFace's banner and default wizard page image.
     */
    WizardBanner
}
