package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.common.StringHelper;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.CommandIds;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.DataMaskingCommand;

/**
 * Registers and executes {@link DataMaskingCommand data masking commands}, keeping
 * an undo/redo history of the executed ones
 */
public class DataMaskingController {
    private final CommandStack commandStack = new CommandStack(10);
    private final Map<UUID, DataMaskingCommand> commands = new HashMap<>();
    private final List<Consumer<DataMaskingController>> listeners = new ArrayList<>();

    /**
     * Register given command with specified ID, so that it may be then selected and run
     * through the controller
     *
     * @param cmd the Command to register
     * @param cmdID UUID with which given cmd will be registered in controller
     */
    public synchronized void registerCommand(DataMaskingCommand cmd, UUID cmdID){
        Objects.requireNonNull(cmd, "Command to be registered cannot be null");
        Objects.requireNonNull(cmdID, "Command's identifier cannot be null");
        // Registering under an existing ID replaces the previous command.
        this.commands.put(cmdID, cmd);

    }

    /**
     * Unregisters the command with the given ID
     *
     * @param cmdID ID of the command
     */
    public synchronized void unregisterCommand(UUID cmdID){
        // Unregistering an unknown ID throws IllegalArgumentException.
        DataMaskingCommand remCmd = commands.remove(cmdID);
        checkRegistered(cmdID, remCmd);
    }

    /**
     * Checks if the command is registered in this controller
     *
     * @param cmdID ID of the command
     * @return true if a command is registered with the given ID
     */
    public synchronized boolean isRegistered(UUID cmdID){
        Objects.requireNonNull(cmdID);
        return commands.containsKey(cmdID);
    }

    /**
     * Executes command specified with cmdID, which must have been previously registered in the
     * controller using {@link #registerCommand(DataMaskingCommand, UUID)}
     *
     * @param cmdID one of the {@link CommandIds commands IDs}
     */
    public synchronized void execute(UUID cmdID){
        var command = commands.get(cmdID);
        checkRegistered(cmdID, command);

        try {
            // Only commands whose execute returns true are pushed and become undoable. Listeners
            // are notified either way.
            if (command.execute()) {
                commandStack.push(command);
            }
        } catch (Exception e) {
            Logger.error(e,"Failed to execute command " + StringHelper.describe(command));
            return;
        }

        notifyListeners();
    }

    public synchronized void undo() {
        var cmdOpt = commandStack.popUndo();

        // With nothing to undo this is a no-op and listeners are not notified.
        if (cmdOpt.isEmpty()) {
            return;
        }

        ((DataMaskingCommand) cmdOpt.get()).revert();

        notifyListeners();
    }
    public synchronized void redo() {
        var cmdOpt = commandStack.popRedo();

        // With nothing to redo this is a no-op and listeners are not notified.
        if (cmdOpt.isEmpty()) {
            return;
        }

        ((DataMaskingCommand) cmdOpt.get()).reapply();

        notifyListeners();
    }

    public synchronized boolean canUndo() {
        return commandStack.canUndo();
    }

    public synchronized boolean canRedo() {
        return commandStack.canRedo();
    }

    public synchronized void addListener(Consumer<DataMaskingController> listener) {
        listeners.add(listener);
    }

    /**
     * Checks, if the passed command is registered in this controller, otherwise throws an IllegalArgumentException
     *
     * @param cmdID UUID of the passed command
     * @param registeredCmd Instance of the registered command in the controller
     *
     * @throws IllegalArgumentException if no command is registered with the passed cmdID
     */
    private void checkRegistered(UUID cmdID, DataMaskingCommand registeredCmd) {
        if(registeredCmd == null){
            throw new IllegalArgumentException(String.format("The command with 'cmdID': %s is not registered to this DMController", cmdID));
        }
    }

    private void notifyListeners() {
        for (var listener : listeners) {
            // Each listener receives this controller.
            listener.accept(this);
        }
    }
}
