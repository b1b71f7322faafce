package t3.utils.swt;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.layout.GridData;

/**
 * Builds GridData that fills its cell unless aligned otherwise: create(), then grab and align,
 * then build().
 */
public final class GridLayoutBuilder
{
    private final GridDataFactory factory = GridDataFactory.fillDefaults();

    private GridLayoutBuilder()
    {
    }

    public static GridLayoutBuilder create()
    {
        return new GridLayoutBuilder();
    }

    public GridLayoutBuilder grab(boolean horizontal, boolean vertical)
    {
        factory.grab(horizontal, vertical);
        return this;
    }

    public GridLayoutBuilder align(int horizontal, int vertical)
    {
        factory.align(horizontal, vertical);
        return this;
    }

    public GridData build()
    {
        return factory.create();
    }
}
