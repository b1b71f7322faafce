package t3.dataman.gui.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ExportContainer;

/**
 * Equality and hashing use only the container. Two targets with different validity or invalid path
 * compare equal.
 */
public class ScriptTarget {

    /**
     * Starts valid; only setValid and setInvalidPath change it.
     */
    private final TargetStatus WR = TargetStatus.createValid();

    private ExportContainer WS;

    public ScriptTarget(ExportContainer container) {
        this.WS = container;
    }

    public ExportContainer getContainer() {
        return WS;
    }

    public String getContainerType() {
        return WS.getType();
    }

    public Map toMap() {
        final Map map = new HashMap<>();
        map.put("container", WS.toMap());
        // The invalidPath key is written only for invalid targets. fromMap treats its presence as
        // invalid, so the validity flag itself is never stored.
        if (!isValid()) {
            map.put("invalidPath", getInvalidPath());
        }
        return map;
    }

    public static ScriptTarget fromMap(Map map) {
        ScriptTarget target = new ScriptTarget(ExportContainer.restore((Map) map.get("container")));
        // A stored empty path still counts as present, so the target is restored as invalid.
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
        return Objects.equals(WS, that.WS);
    }

    @Override
    public int hashCode() {
        return Objects.hash(WS);
    }

    public String describe() {
        return WS.toString();
    }

    public void setValid(boolean b) {
        WR.setValid(b);
    }

    public void setInvalidPath(String path) {
        WR.setInvalidPath(path);
    }

    public boolean isValid() {
        return WR.isValid();
    }

    public String getInvalidPath() {
        return WR.getInvalidPath();
    }
}
