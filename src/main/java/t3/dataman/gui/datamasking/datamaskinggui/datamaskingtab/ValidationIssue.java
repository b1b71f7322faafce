package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * A problem that keeps a data masking run from starting.
 */
public class ValidationIssue {
    private final String title;
    private final String message;

    public ValidationIssue(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public String toString() {
        return title + ": " + message;
    }
}
