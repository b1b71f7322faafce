package t3.utils.gui;

import org.eclipse.swt.layout.GridLayout;

public final class LayoutFactory
{
    private LayoutFactory()
    {
    }

    /**
     * A grid of the given number of columns of unequal width.
     */
    public static GridLayout gridLayout(int columns)
    {
        return new GridLayout(columns, false);
    }
}
