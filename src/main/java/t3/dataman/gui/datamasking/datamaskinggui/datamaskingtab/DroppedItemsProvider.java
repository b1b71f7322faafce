package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

public interface DroppedItemsProvider {
    /**
     * @return the items being dropped on the editor; empty, never null, when none are
     */
    List<?> getDroppedItems();
}
