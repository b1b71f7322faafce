package t3.utils.export;

import org.eclipse.jface.viewers.StyledString;

/**
 * The labels of a source in three levels (top, middle, bottom), as shown for an export unit.
 */
public interface UnitLabelSource {

    String getLabel();

    StyledString getStyledLabel();

    String getTopLabel();

    String getMiddleLabel();

    String getBottomLabel();

    String getMiddleHint();

    String getBottomHint();
}
