package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

/**
 * An undo history and a redo history of at most capacity entries each.
 */
public class CommandStack {
    private final int capacity;
    private final Deque<Object> undone = new ArrayDeque<>();
    private final Deque<Object> done = new ArrayDeque<>();

    public CommandStack() {
        this(10);
    }

    public CommandStack(int capacity) {
        this.capacity = capacity;
    }

    /**
     * The entry becomes the newest to undo; the oldest beyond the capacity is dropped and the redo
     * history is cleared.
     */
    public void push(Object entry) {
        done.push(entry);
        if (done.size() > capacity) {
            done.removeLast();
        }
        undone.clear();
    }

    /**
     * @return the newest entry to undo, now moved to the redo history; empty when there is none
     */
    public Optional<Object> popUndo() {
        return move(done, undone);
    }

    /**
     * @return the newest entry to redo, now moved back to the undo history; empty when there is none
     */
    public Optional<Object> popRedo() {
        return move(undone, done);
    }

    private static Optional<Object> move(Deque<Object> from, Deque<Object> to) {
        if (from.isEmpty()) {
            return Optional.empty();
        }
        Object entry = from.pop();
        to.push(entry);
        return Optional.of(entry);
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }
}
