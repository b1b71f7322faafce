/*
 * Wraps JFace's GridDataFactory so layout data is written as one chain, starting from fill or SWT
 * defaults and ending in toData.
 */
package t3.utils.layout;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.layout.GridData;

/**
 * Builds GridData by chained calls.
 */
public class GridLayoutBuilder {
    private final GridDataFactory factory;

    private GridLayoutBuilder(GridDataFactory factory) {
        this.factory = factory;
    }

    /**
     * Fill alignment, no grabbing.
     */
    public static GridLayoutBuilder newData() {
        return new GridLayoutBuilder(GridDataFactory.fillDefaults());
    }

    /**
     * SWT's default alignment.
     */
    public static GridLayoutBuilder newDefaultData() {
        return new GridLayoutBuilder(GridDataFactory.swtDefaults());
    }

    public GridLayoutBuilder align(int horizontal, int vertical) {
        factory.align(horizontal, vertical);
        return this;
    }

    public GridLayoutBuilder grab(boolean horizontal, boolean vertical) {
        factory.grab(horizontal, vertical);
        return this;
    }

    public GridLayoutBuilder indent(int horizontal, int vertical) {
        factory.indent(horizontal, vertical);
        return this;
    }

    /**
     * The setters change this one factory in place and return the same builder, so toData may be
     * called again; each call gives a new GridData with the current settings.
     */
    public GridData toData() {
        return factory.create();
    }
}
