package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands;

/**
 * A change of a data masking unit that can be undone and redone.
 */
public interface DataMaskingCommand {
    /**
     * @return true only when something changed and can now be undone
     */
    boolean execute();

    /** Undoes the newest change. */
    void revert();

    /** Redoes the newest undone change. */
    void reapply();
}
