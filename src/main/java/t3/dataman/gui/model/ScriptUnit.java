/*
 * Models one export step made of a source, a script, a target file path and a ScriptTarget,
 * together with an id, an optional unit number and listeners for resolved output paths. toMap
 * writes a version-2 map with string ids and nested source and target maps. fromMap reads that
 * form or an older one that stores the UUID and source objects directly. Both constructors and
 * setSource rebuild sourceId and the display name from the source.
 */
package t3.dataman.gui.model;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;
import t3.utils.export.sources.ExportSource;
import t3.utils.export.sources.ExportSourceFactory;
import t3.utils.export.sources.ExportSourceType;
import t3.utils.files.paths.PathResolver;

public class ScriptUnit {

    UUID unitId;
    UUID sourceId;
    String script;
    String targetFilePath;

    UnitDisplayName display;

    ExportSource source;
    ScriptTarget target;

    /**
     * Raw list of Consumer<String>; notifyListeners casts each entry. It is not written by toMap.
     */
    private List listeners = new ArrayList<Consumer<String>>();
    private Integer unitNumber;

    /**
     * Used by fromMap; source must be non-null because the connection id and display name are
     * taken from it.
     */
    private ScriptUnit(UUID unitId, String script, String targetFilePath, ExportSource source, Integer unitNumber,
                       ScriptTarget target) {
        this.unitId = unitId;
        this.sourceId = source.getConnectionId();
        this.script = script;
        this.targetFilePath = targetFilePath;
        this.source = source;
        this.unitNumber = unitNumber;
        this.target = target;
        setDisplay(new UnitDisplayName(source));
    }

    /**
     * Script, target file path, target and unit number stay null until they are set.
     */
    private ScriptUnit(UUID unitId, ExportSource source) {
        this.unitId = unitId;
        this.sourceId = source.getConnectionId();
        this.source = source;
        setDisplay(new UnitDisplayName(source));
    }

    public static ScriptUnit create(UUID unitId, ExportSource source) {
        // A null id is replaced by a random UUID, so callers pass null for a new unit and an
        // existing id to keep its identity.
        return new ScriptUnit(null != unitId ? unitId : UUID.randomUUID(), source);
    }

    public UUID getUnitId() {
        return unitId;
    }

    public void setDisplay(UnitDisplayName display) {
        this.display = display;
    }

    public Integer getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(Integer unitNumber) {
        this.unitNumber = unitNumber;
    }

    public UnitDisplayName getDisplay() {
        return display;
    }

    public UUID getSourceId() {
        return sourceId;
    }

    public void setSourceId(UUID sourceId) {
        this.sourceId = sourceId;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public ExportSource getSource() {
        return source;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    /**
     * Keeps sourceId and display in step with the new source; a later setSourceId can make them
     * differ again.
     */
    public void setSource(ExportSource source) {
        this.source = source;
        this.sourceId = source.getConnectionId();
        setDisplay(new UnitDisplayName(source));
    }

    public boolean hasSource() {
        // A source that exists but reports itself as not configured still counts as missing.
        return null != source && source.isConfigured();
    }

    public ScriptTarget getTarget() {
        return target;
    }

    public void setTarget(ScriptTarget target) {
        this.target = target;
        // Overwrites targetFilePath with the target's description, so a value set earlier through
        // setTargetFilePath does not survive.
        this.targetFilePath = target.describe();
    }

    public String getFullDescription() {
        // The connection name is looked up in the registry by sourceId and falls back to a
        // placeholder when there is no match; the target must already be set, because its
        // description is appended.
        ConnectionMeta connectionMeta = ConnectionRegistry.getInstance().getConnection(getSourceId());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Source connection (MongoDB):\n\t");
        stringBuilder.append(connectionMeta != null ? connectionMeta.getName() : "<Connection not found>");
        stringBuilder.append("\nTarget File path:\n\t ");
        stringBuilder.append(getTarget().describe());
        return stringBuilder.toString();
    }

    public String getFileExtension() {
        return ".txt";
    }

    public void regenerateId() {
        this.unitId = UUID.randomUUID();
    }

    public void addListener(Consumer<String> consumer) {
        this.listeners.add(consumer);
    }

    public Path resolveOutputPath(Path path) {
        // Listeners receive the resolved path as a string before it is returned, once per call.
        Path resolvedPath = PathResolver.resolve(path);
        notifyListeners(resolvedPath);
        return resolvedPath;
    }

    public void notifyListeners(Path path) {
        this.listeners.forEach((o) -> {
            ((Consumer<String>)o).accept(path.toString());
        });
    }

    /**
     * Writes version 2 so that fromMap takes its string-id and factory branches; unitId, source
     * and target must be set, because each one is dereferenced here.
     */
    public Map toMap() {
        final Map map = new HashMap<>();
        map.put("version", 2);
        map.put("unitId", unitId.toString());
        map.put("script", script);
        map.put("targetFilePath", targetFilePath);
        map.put("source", source.toMap());
        map.put("unitNumber", unitNumber);
        map.put("intelliShellScriptTarget", target.toMap());

        return map;
    }

    public static ScriptUnit fromMap(Map map) {

        UUID unitId;
        // Example: a map with version 2 and a string unitId goes through UUID.fromString, while a
        // map with no version expects the UUID object itself.
        if (null != map.get("version") && (int)map.get("version") > 1) {
            unitId = UUID.fromString((String) map.get("unitId"));
        } else {
            unitId = (UUID) map.get("unitId");
        }
        String script = (String) map.get("script");
        String targetFilePath = (String) map.get("targetFilePath");

        ExportSource source;

        if (null != map.get("version") && (int)map.get("version") > 1) {
            Map sourceMap = (Map) map.get("source");
            // The nested "type" name selects the kind of ExportSource; a name that is not an
            // ExportSourceType makes valueOf throw IllegalArgumentException.
            source = ExportSourceFactory.create(ExportSourceType.valueOf((String) sourceMap.get("type")), sourceMap);
        } else {
            source = (ExportSource) map.get("source");
        }

        Integer unitNumber = (Integer) map.get("unitNumber");
        ScriptTarget target = ScriptTarget.fromMap((Map) map.get("intelliShellScriptTarget"));

        return new ScriptUnit(unitId, script, targetFilePath, source, unitNumber, target);

    }

}
