/*
 * Wraps JFace's GridLayoutFactory so a composite's layout is written as one chain, starting from
 * zero margins and spacing or from SWT's defaults, and ending in toLayout.
 */
package t3.utils.layout;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.layout.GridLayout;

/**
 * Builds a GridLayout by chained calls.
 */
public class GridLayoutSpec {
    private final GridLayoutFactory factory;

    private GridLayoutSpec(GridLayoutFactory factory) {
        this.factory = factory;
    }

    /**
     * One column, no margins or spacing.
     */
    public static GridLayoutSpec newLayout() {
        return new GridLayoutSpec(GridLayoutFactory.fillDefaults());
    }

    /**
     * One column with the default margins and spacing.
     */
    public static GridLayoutSpec newSpacedLayout() {
        return new GridLayoutSpec(GridLayoutFactory.swtDefaults());
    }

    public GridLayoutSpec numColumns(int columns) {
        factory.numColumns(columns);
        return this;
    }

    public GridLayoutSpec margins(int width, int height) {
        factory.margins(width, height);
        return this;
    }

    /**
     * Sets each side's margin on its own, whereas margins sets one width applied to left and right
     * and one height applied to top and bottom.
     */
    public GridLayoutSpec extendedMargins(int left, int right, int top, int bottom) {
        factory.extendedMargins(left, right, top, bottom);
        return this;
    }

    public GridLayoutSpec spacing(int horizontal, int vertical) {
        factory.spacing(horizontal, vertical);
        return this;
    }

    /**
     * Each call builds a new GridLayout from the current settings, so one spec can lay out several
     * composites alike.
     */
    public GridLayout toLayout() {
        return factory.create();
    }
}
