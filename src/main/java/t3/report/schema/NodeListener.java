package t3.report.schema;

/**
 * Told when the analysis counts another value into a type instance.
 */
public interface NodeListener
{
    void nodeChanged( ArrayElementNode node );
}
