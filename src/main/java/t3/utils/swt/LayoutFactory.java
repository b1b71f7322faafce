package t3.utils.swt;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.widgets.Layout;

/**
 * Builds a one-column grid layout without margins: create(), then build().
 */
public final class LayoutFactory {
    private final GridLayoutFactory factory = GridLayoutFactory.fillDefaults();

    private LayoutFactory() {
    }

    public static LayoutFactory create() {
        return new LayoutFactory();
    }

    public Layout build() {
        return factory.create();
    }
}
