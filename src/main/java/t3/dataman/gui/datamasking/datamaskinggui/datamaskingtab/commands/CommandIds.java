package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import java.util.UUID;

/**
 * The ids data masking commands are registered under in a controller.
 */
public final class CommandIds {
    private CommandIds() {
    }

    /** The command of the editor's toolbar item and button: changing the target collection. */
    public static final UUID DEFAULT_ACTION = UUID.randomUUID();
}
