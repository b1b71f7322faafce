package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;

/**
 * What the editor of a data masking unit keeps beside the unit: the log of the user's changes.
 */
public class UnitEditorContext {
    private final ChangeLog changeLog = new ChangeLog();

    public ChangeLog getChangeLog() {
        return changeLog;
    }

    public static class ChangeLog {
        private final List<ChangeLogEntry> entries = new ArrayList<>();

        public void append(ChangeLogEntry entry) {
            entries.add(entry);
        }

        public List<ChangeLogEntry> getEntries() {
            return entries;
        }
    }
}
