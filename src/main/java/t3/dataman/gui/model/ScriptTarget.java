/*
 * Wraps an ExportContainer as a unit's output target and keeps a TargetStatus that records whether
 * the target is valid and, if not, which path was bad. toMap writes the invalid path only for
 * invalid targets. fromMap treats the presence of that path as the invalid flag, so a restored map
 * without it gives a valid target.
 */
package t3.dataman.gui.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ExportContainer;

public class ScriptTarget {

    /**
     * Every new target starts valid with no invalid path; only setValid and setInvalidPath change
     * that.
     */
    private final TargetStatus status = TargetStatus.createValid();

    private ExportContainer container;

    public ScriptTarget(ExportContainer container) {
        this.container = container;
    }

    public ExportContainer getContainer() {
        return container;
    }

    public String getContainerType() {
        return container.getType();
    }

    public Map toMap() {
        final Map map = new HashMap<>();
        map.put("container", container.toMap());
        if (!isValid()) {
            map.put("invalidPath", getInvalidPath());
        }
        return map;
    }

    public static ScriptTarget fromMap(Map map) {
        ScriptTarget target = new ScriptTarget(ExportContainer.restore((Map) map.get("container")));
        // The presence of "invalidPath" alone marks the target invalid, which matches toMap
        // writing it only when the target is invalid.
        if (null != map.get("invalidPath")) {
            target.setInvalidPath((String) map.get("invalidPath"));
            target.setValid(false);
        }
        return target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ScriptTarget that = (ScriptTarget) o;
        // Equality and hash use only the container, so two targets that differ just in validity
        // compare equal.
        return Objects.equals(container, that.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(container);
    }

    public String describe() {
        return container.toString();
    }

    public void setValid(boolean b) {
        status.setValid(b);
    }

    public void setInvalidPath(String path) {
        status.setInvalidPath(path);
    }

    public boolean isValid() {
        return status.isValid();
    }

    public String getInvalidPath() {
        return status.getInvalidPath();
    }
}
