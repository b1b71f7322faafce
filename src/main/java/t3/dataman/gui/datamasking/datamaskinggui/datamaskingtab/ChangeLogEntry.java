package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * One user change of a data masking unit.
 */
public class ChangeLogEntry {
    private final String text;

    private ChangeLogEntry(String text) {
        this.text = text;
    }

    public static ChangeLogEntry of(String text) {
        return new ChangeLogEntry(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
