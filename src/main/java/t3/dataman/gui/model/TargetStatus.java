/*
 * Records whether a target is valid and, optionally, the path that made it invalid; getInvalidPath
 * returns an empty string when no path is held.
 */
package t3.dataman.gui.model;

import java.util.Optional;

public class TargetStatus {

    public Optional invalidPath;
    private volatile boolean valid;

    public static TargetStatus createValid() {
        return new TargetStatus(true, Optional.empty());
    }

    public TargetStatus(Boolean b, Optional invalidPath) {
        this.valid = b;
        this.invalidPath = invalidPath;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(Boolean b) {
        this.valid = b;
    }

    public void setInvalidPath(String path) {
        // ofNullable turns a null path into the empty case instead of throwing.
        this.invalidPath = Optional.ofNullable(path);
    }

    public String getInvalidPath() {
        return (String) this.invalidPath.orElse("");
    }
}
