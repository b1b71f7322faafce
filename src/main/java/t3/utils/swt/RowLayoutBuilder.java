package t3.utils.swt;

import org.eclipse.jface.layout.RowLayoutFactory;
import org.eclipse.swt.widgets.Layout;

/**
 * Builds a horizontal row layout without margins: create(), then build().
 */
public final class RowLayoutBuilder {
    private final RowLayoutFactory factory = RowLayoutFactory.fillDefaults();

    private RowLayoutBuilder() {
    }

    public static RowLayoutBuilder create() {
        return new RowLayoutBuilder();
    }

    public Layout build() {
        return factory.create();
    }
}
