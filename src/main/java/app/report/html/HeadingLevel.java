package app.report.html;

/**
 * The nine heading levels of a report, Heading1 the highest.
 */
public enum HeadingLevel
{
    Heading1, Heading2, Heading3, Heading4, Heading5, Heading6, Heading7, Heading8, Heading9
}
