package t3.sharing;

import org.bson.types.ObjectId;

/**
 * A folder shared with a team, as the sharing service keeps it: its id and name.
 */
public class SharedFolder {
    private final ObjectId id;
    private final String name;

    public SharedFolder(ObjectId id, String name) {
        this.id = id;
        this.name = name;
    }

    public ObjectId getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
