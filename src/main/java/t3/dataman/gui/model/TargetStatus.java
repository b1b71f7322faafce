package t3.dataman.gui.model;

import java.util.Optional;

public class TargetStatus {

    public Optional WT;
    /**
     * Volatile so a change made on one thread is seen by readers on others.
     */
    private volatile boolean WU;

    public static TargetStatus createValid() {
        return new TargetStatus(true, Optional.empty());
    }

    public TargetStatus(Boolean b, Optional invalidPath) {
        this.WU = b;
        this.WT = invalidPath;
    }

    public boolean isValid() {
        return WU;
    }

    /**
     * b must be non-null, because it is unboxed into the field.
     */
    public void setValid(Boolean b) {
        this.WU = b;
    }

    public void setInvalidPath(String path) {
        this.WT = Optional.ofNullable(path);
    }

    public String getInvalidPath() {
        // Returns "" when no path is set, including after setInvalidPath(null).
        return (String) this.WT.orElse("");
    }
}
