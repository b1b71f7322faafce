/*
 * Labels nodes in the masking input and output trees. Placeholders get empty text, and masked unit
 * groups show either a masked-field count or the distinct masking type descriptions of their
 * units. Any other node falls back to the document label provider. Foreground colour is decided by
 * the colorizer, which receives both the element and the colour the superclass would use.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Color;

import t3.common.StringHelper;
import t3.utils.Strings2;
import t3.utils.docsview.DocumentLabelProvider;

/**
 * Provides label and color information for masking input/output trees
 */
class MaskingTreeLabelProvider extends DocumentLabelProvider {
    final MaskingColorizer colorizer;

    MaskingTreeLabelProvider(MaskingColorizer colorizer) {
        this.colorizer = colorizer;
    }

    @Override
    public String getText(Object element) {
        if(element instanceof DataMaskingPlaceholder) {
            return "";
        } else if(element instanceof MaskedUnitGroup) {
            final MaskedUnitGroup group = (MaskedUnitGroup) element;

            // The field count appears only for a group that has masked fields and no indices,
            // nested groups or array elements. A group with fields and indices gets the type list
            // instead: each unit is mapped to its type, duplicate types are dropped, and the
            // descriptions are joined with ", " and abbreviated to 50 characters.
            if (group.hasMaskedFields() && !group.hasMaskedIndices() && !group.hasNestedGroups() && !group.hasArrayElements()) {
                return describeMaskedFields(group);
            } else {
                // Distinct masking type descriptions, shortened to 50 characters
                return StringHelper.abbreviate(group.getMaskingUnits().stream()
                        .map(MaskingTypeMapper::getMaskingType)
                        .distinct()
                        .map(MaskingTypeDescriber::getDescription)
                        .collect(Collectors.joining(", ")),
                        50);
            }
        } else if(element instanceof MaskingPlaceholder) {
            return "";
        } else {
            return super.getText(element);
        }
    }

    private String describeMaskedFields(MaskedUnitGroup group) {
        // For a count of 3 the text is "(3", then the result of pluralizing " field" for 3, then "
        // masked)".
        final int fieldsCount = group.getMaskedFieldCount();
        return "(" + fieldsCount + Strings2.pluralize(" field", fieldsCount) + " masked)";
    }

    @Override
    public Color getForeground(Object element) {
        // The superclass colour is passed along so the colorizer can keep it for elements it does
        // not restyle.
        return colorizer.foregroundResolver.apply(element, super.getForeground(element));
    }

    @Override
    public String getToolTipText(Object element) {
        if(element instanceof DataMaskingPlaceholder) {
            return "";
        } else if(element instanceof MaskedUnitGroup) {
            final MaskedUnitGroup group = (MaskedUnitGroup) element;

            // This test is looser than the one in getText, because nested groups and array
            // elements are ignored here. The type list in tooltips is joined with line separators
            // and is not shortened.
            if (group.hasMaskedFields() && !group.hasMaskedIndices()) {
                return describeMaskedFields(group);
            } else {
                return group.getMaskingUnits().stream()
                        .map(MaskingTypeMapper::getMaskingType)
                        .distinct()
                        .map(MaskingTypeDescriber::getDescription)
                        .collect(Collectors.joining(System.lineSeparator()));
            }
        } else if(element instanceof MaskingPlaceholder) {
            return "";
        } else {
            return super.getToolTipText(element);
        }
    }
}
