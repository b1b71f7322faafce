package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.document.DocumentField;

/**
 * Colours the masked fields of a unit in the masking trees.
 */
class MaskingColorizer {
    /** From a row and its inherited colour, the colour it is drawn in. */
    final BiFunction<Object, Color, Color> foregroundResolver;

    MaskingColorizer(DataMaskingUnit unit) {
        foregroundResolver = (element, inherited) -> element instanceof DocumentField field && field.getParent() == null
                && unit.getMaskingRules().getFields().contains(field.getName())
                        ? Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE) : inherited;
    }
}
