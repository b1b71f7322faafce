package t3.utils.export.sources;

/**
 * The kinds of export source; toMap stores the constant's name under "type".
 */
public enum ExportSourceType {
    COLLECTION
}
