package t3.report.schema;

/**
 * Which documents of a collection a schema analysis reads.
 */
public enum ScanMode
{
    FIRST_DOCS,
    LAST_DOCS,
    RANDOM_DOCS,
    ALL_DOCS
}
