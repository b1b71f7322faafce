/*
 * Reads and writes shared-folder documents on the sharing server and converts them to and from the
 * sharing model types. Every database access goes through call, which opens a client for the
 * stored URI, runs one task on the folders collection and then closes the client, so each task
 * must read its results before returning. Items are stored as maps tagged with their kind and a
 * fresh id.
 */
package t3.sharing.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.bson.Document;
import org.bson.types.ObjectId;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import sharing.access.ui.CredentialCopyMode;
import t3.common.account.SessionManager;
import t3.common.account.SessionManager.AccountDetails;
import t3.sharing.AccessEntry;
import t3.sharing.AccessLevel;
import t3.sharing.ConnectionType;
import t3.sharing.SharedFolder;
import t3.sqlnosql.connection.DatabaseConnection;
import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;
import utils.connman.ConnectionItem;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionSettings;

/**
 * The team sharing server: the MongoDB database "teamsharing" at the URI of {@code
 * sharing.settings} ("uri"). Each shared folder is a document of its collection "folders": id,
 * name, "created", members (email, name, active, accessLevel) and items (stored form, kind, id).
 */
public enum SharingService {
    INSTANCE;

    /**
     * @return the folders the signed-in account is a member of; none when no account is signed in
     *         or no sharing server is set
     */
    public List<SharedFolder> getSharedFolders() {
        AccountDetails account = SessionManager.getInstance().getAccountDetails();
        // Returns an empty list, without contacting any server, when signed out or when no URI is
        // stored.
        if (account == null || uri() == null) {
            return List.of();
        }
        // A dotted path on an array matches a folder when any of its member entries has that
        // email; into reads every result before call closes the client.
        return call(folders -> folders.find(Filters.eq("members.email", account.getEmail()))
                .map(d -> toFolder(d, account.getEmail())).into(new ArrayList<>()));
    }

    /**
     * @return a new folder with the signed-in account as its admin, holding copies of the items
     */
    public SharedFolder createFolder(String name, Map<? extends ConnectionItem, CredentialCopyMode> items) {
        AccountDetails account = SessionManager.getInstance().getAccountDetails();
        // The creator becomes the only member, active at once and at ADMIN level, so toFolder
        // below finds the account and reports the folder as admin.
        Document member = new Document("email", account.getEmail()).append("name", account.getName())
                .append("active", true).append("accessLevel", AccessLevel.ADMIN.name());
        Document folder = new Document("_id", new ObjectId()).append("name", name).append("created", new Date())
                .append("members", List.of(member)).append("items", copies(items));
        call(folders -> folders.insertOne(folder));
        return toFolder(folder, account.getEmail());
    }

    /**
     * Adds to the folder a copy of each item, its credentials set by the item's copy option; the
     * items themselves are left as they are.
     */
    public void shareItems(SharedFolder folder, Map<? extends ConnectionItem, CredentialCopyMode> items) {
        // pushEach appends the new copies and leaves the folder's existing items in place.
        call(folders -> folders.updateOne(Filters.eq("_id", folder.getId()), Updates.pushEach("items", copies(items))));
    }

    public List<ConnectionItem> getItems(SharedFolder folder) {
        return find(folder).getList("items", Document.class).stream().map(SharingService::toItem).toList();
    }

    public List<AccessEntry> getMembers(SharedFolder folder) {
        return find(folder).getList("members", Document.class).stream().map(m -> {
            AccessEntry entry = new AccessEntry();
            entry.setUsername(m.getString("email"));
            entry.setName(m.getString("name"));
            // A member entry without active is read as inactive; an accessLevel that names no
            // AccessLevel constant makes valueOf throw.
            entry.setActive(m.getBoolean("active", false));
            entry.setAccessLevel(AccessLevel.valueOf(m.getString("accessLevel")));
            return entry;
        }).toList();
    }

    public void saveMembers(SharedFolder folder, List<AccessEntry> entries) {
        List<Document> members = entries.stream().map(e -> new Document("email", e.getEmail()).append("name", e.getName())
                .append("active", e.isActive()).append("accessLevel", e.getAccessLevel().name())).toList();
        // set replaces the whole members array, so any member left out of entries is removed from
        // the folder.
        call(folders -> folders.updateOne(Filters.eq("_id", folder.getId()), Updates.set("members", members)));
    }

    private Document find(SharedFolder folder) {
        // first reads the single match, or null when no folder has that id, while the client is
        // still open.
        return call(folders -> folders.find(Filters.eq("_id", folder.getId())).first());
    }

    private static List<Document> copies(Map<? extends ConnectionItem, CredentialCopyMode> items) {
        List<Document> copies = new ArrayList<>();
        items.forEach((item, mode) -> {
            // Writing the item to a document under a new random id and rebuilding it gives a
            // separate object, so the copy option changes only the copy.
            ConnectionItem copy = toItem(toDocument(item, UUID.randomUUID()));
            mode.apply(copy);
            copies.add(toDocument(copy, copy.getId()));
        });
        return copies;
    }

    private static Document toDocument(ConnectionItem item, UUID id) {
        // The kind is chosen by class: a ConnectionMeta is tagged MONGODB_CONNECTION and any other
        // item SQL_CONNECTION. toItem reads this tag to pick the class to rebuild.
        ConnectionType kind = item instanceof ConnectionMeta ? ConnectionType.MONGODB_CONNECTION : ConnectionType.SQL_CONNECTION;
        return new Document(item.toMap()).append("kind", kind.name()).append("id", id.toString());
    }

    private static ConnectionItem toItem(Document item) {
        UUID id = UUID.fromString(item.getString("id"));
        return ConnectionType.valueOf(item.getString("kind")) == ConnectionType.MONGODB_CONNECTION
                ? new ConnectionMeta(id, ConnectionSettings.fromMap(item)) : DatabaseConnection.fromMap(id, item);
    }

    private static SharedFolder toFolder(Document folder, String email) {
        // The account must be a member of the folder, otherwise orElseThrow raises
        // NoSuchElementException; that member's level becomes the folder's access level.
        Document member = folder.getList("members", Document.class).stream().filter(m -> email.equals(m.getString("email")))
                .findFirst().orElseThrow();
        return new SharedFolder(folder.getObjectId("_id"), folder.getString("name"), folder.getDate("created"),
                AccessLevel.valueOf(member.getString("accessLevel")));
    }

    private static String uri() {
        Map stored = SettingsStore.instance().load(SettingsPaths.resolve("sharing.settings"));
        return stored == null ? null : (String) stored.get("uri");
    }

    private static <T> T call(Function<MongoCollection<Document>, T> task) {
        // try-with-resources closes the client whether the task returns or throws.
        try (MongoClient client = MongoClients.create(uri())) {
            return task.apply(client.getDatabase("teamsharing").getCollection("folders"));
        }
    }
}
