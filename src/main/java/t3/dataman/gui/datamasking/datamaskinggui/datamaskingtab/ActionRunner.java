package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Runs the actions of the data masking commands on the calling thread.
 */
public interface ActionRunner {
    /**
     * Runs the action before returning; its failures reach the caller.
     */
    void runAction(Runnable action);
}
