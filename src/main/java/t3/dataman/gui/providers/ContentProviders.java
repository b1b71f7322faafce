package t3.dataman.gui.providers;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Roles a tree content provider can take on.
 */
public interface ContentProviders {

    /**
     * A content provider told which item each dragged item became in a drop, so it can show
     * and select the results.
     */
    interface TreeDropAwareProvider {
        /**
         * Forgets the previous drop.
         */
        void reset();

        /**
         * Names the ids of the items this drop moves.
         */
        void markIds(List<String> ids);

        /**
         * A dragged item (oldId) became the item newId: the same one when moved, a copy when
         * copied.
         */
        void notifyPair(UUID oldId, UUID newId);

        /**
         * @return the ids of the items the marked ones became
         */
        Collection<UUID> getResults();

        /**
         * Selects the items the given ones became.
         */
        void setSelection(List<UUID> ids);

        /**
         * @return the ids, each replaced by the id of the item it became
         */
        List<String> resolveSelection(List<String> ids);
    }
}
