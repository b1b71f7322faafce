package app.report.html;

/**
 * Receives progress text.
 */
@FunctionalInterface
public interface TextSink
{
    void setText( String text );
}
