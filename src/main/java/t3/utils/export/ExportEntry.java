package t3.utils.export;

/**
 * An entry of an export as older files store it. XStream reads it back under the aliases that
 * ScriptJob.registerConverters gives its fields.
 */
public class ExportEntry {
    private String auH;
    private String bOk;
}
