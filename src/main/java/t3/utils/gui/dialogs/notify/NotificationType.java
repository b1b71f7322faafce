package t3.utils.gui.dialogs.notify;

/**
 * The kinds of notices, each with its title.
 */
public enum NotificationType {
    SUCCESS("Success");

    private final String title;

    NotificationType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
