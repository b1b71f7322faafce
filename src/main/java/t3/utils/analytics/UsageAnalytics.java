package t3.utils.analytics;

import java.util.List;

import org.pmw.tinylog.Logger;

/**
 * Records what the user does, as events in the program's log.
 */
public enum UsageAnalytics {
    INSTANCE;

    public void logManageUserRoleForSharedFolderOpened() {
        Logger.info("Usage: manage user roles of a shared folder opened");
    }

    /**
     * @param errors the class names of the causes of the errors met
     */
    public void logUserRoleChangedForSharedFolder(boolean success, List<String> errors) {
        Logger.info("Usage: user roles of a shared folder changed, success {}, errors {}", success, errors);
    }
}
