package t3.sharing;

import java.util.Date;

import org.bson.types.ObjectId;

/**
 * A folder shared with a team, as the signed-in account sees it: its id on the sharing server,
 * name, creation and the account's access level.
 */
public class SharedFolder {
    private final ObjectId id;
    private final String name;
    private final Creation creation;
    private final AccessLevel accessLevel;

    public SharedFolder(ObjectId id, String name, Date created, AccessLevel accessLevel) {
        this.id = id;
        this.name = name;
        this.creation = new Creation(created);
        this.accessLevel = accessLevel;
    }

    public ObjectId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Creation getCreation() {
        return creation;
    }

    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    /**
     * When the folder was created.
     */
    public static class Creation {
        private final Date date;

        Creation(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }
    }
}
