package app.tree.dnd;

import java.util.List;
import java.util.UUID;

import t3.model.ItemKind;
import t3.sharing.ConnectionType;

/**
 * A top-level node of the resource tree: an area holding MongoDB connections, SQL connections,
 * saved queries and tasks, each kind in its own folder.
 */
public abstract class ContentRoot extends TreeNode {
    private final UUID id;
    private final MongoConnectionsFolderNode mongoConnections = new MongoConnectionsFolderNode(this);
    private final SqlConnectionsFolderNode sqlConnections = new SqlConnectionsFolderNode(this);
    private final QueriesFolderNode savedQueries = new QueriesFolderNode(this);
    private final TasksFolderNode tasks = new TasksFolderNode(this);

    protected ContentRoot(UUID id, String name) {
        super(null, name);
        this.id = id;
    }

    /**
     * @return the id of the folder that holds this root's items in the connection registries and
     *         among the saved queries
     */
    public UUID getId() {
        return id;
    }

    /**
     * Whether items may be dropped into this root.
     */
    public abstract boolean isEditable();

    /**
     * @return the folder of the MongoDB connections
     */
    public MongoConnectionsFolderNode getMongoConnections() {
        return mongoConnections;
    }

    /**
     * @return the folder of the SQL connections
     */
    public SqlConnectionsFolderNode getSqlConnections() {
        return sqlConnections;
    }

    public QueriesFolderNode getSavedQueries() {
        return savedQueries;
    }

    public TasksFolderNode getTasks() {
        return tasks;
    }

    /**
     * @return the folder that holds the items of that kind
     */
    public TreeNode getNodeFor(ItemKind kind) {
        return switch (kind) {
            case MONGODB_CONNECTION -> mongoConnections;
            case SQL_CONNECTION -> sqlConnections;
            case BOOKMARK -> savedQueries;
        };
    }

    /**
     * @return the folder the saved-query trees show of this root: its saved queries
     */
    public FolderNode getActiveFolder() {
        return savedQueries;
    }

    /**
     * @return the folder of the root's own saved queries; all of them sit in this one folder
     */
    public FolderNode getMainFolder() {
        return savedQueries;
    }

    /**
     * @return null: the root keeps no saved queries shared with the user apart from its main folder
     */
    public FolderNode getSharedFolder() {
        return null;
    }

    /**
     * @return null: the root keeps no saved queries of a team apart from its main folder
     */
    public FolderNode getTeamFolder() {
        return null;
    }

    @Override
    public List<FolderNode> getChildren() {
        return childrenFor(ConnectionType.MONGODB_CONNECTION);
    }

    /**
     * @return the folders, that of the items of the context first (the sharing trees show only
     *         the first folder's items)
     */
    protected List<FolderNode> childrenFor(ConnectionType context) {
        return switch (context) {
            case SQL_CONNECTION -> List.of(sqlConnections, mongoConnections, savedQueries, tasks);
            case TASK -> List.of(tasks, mongoConnections, sqlConnections, savedQueries);
            default -> List.of(mongoConnections, sqlConnections, savedQueries, tasks);
        };
    }

    /**
     * Reads again what the root holds from where it is kept. The user's own nodes are read from
     * their stores whenever they are asked for, so nothing by default.
     */
    public void reload() {
    }

    /**
     * Roots of the same kind and id are equal, so that one tree's root stands for another's.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((ContentRoot) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
