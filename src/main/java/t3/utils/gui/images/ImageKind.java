package t3.utils.gui.images;

/**
 * The images of the program.
 */
public enum ImageKind
{
    Warning
}
