package app.tree.dnd;

import java.util.UUID;

/**
 * The user's own saved queries as the content root of the sharing trees; its loading comes with
 * those trees.
 */
public abstract class SavedQueryResource extends ContentRoot {

    protected SavedQueryResource(UUID id, String name) {
        super(id, name);
    }
}
