package t3.utils.swt;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.widgets.Layout;

/**
 * Builds the layout of a bar of up to three controls side by side, without margins: create(),
 * then build().
 */
public final class LayoutFactory {
    private final GridLayoutFactory factory = GridLayoutFactory.fillDefaults().numColumns(3);

    private LayoutFactory() {
    }

    public static LayoutFactory create() {
        return new LayoutFactory();
    }

    public Layout build() {
        return factory.create();
    }
}
