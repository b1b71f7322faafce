package t3.utils.querybookmarks.actions;

/**
 * An action of a query editor's button.
 */
public interface BookmarkAction {
    void perform();
}
