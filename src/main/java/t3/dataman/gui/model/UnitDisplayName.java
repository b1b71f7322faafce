/*
 * Builds a unit's label from the source's primary, secondary and tertiary names joined with " > ",
 * in both plain and styled form. Each getter asks the source again on every call, so the label
 * follows later changes to that source.
 */
package t3.dataman.gui.model;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import t3.utils.Strings2;
import t3.utils.export.sources.ExportSource;
import t3.utils.export.UnitLabelSource;

public class UnitDisplayName implements UnitLabelSource {

    private final ExportSource source;

    public UnitDisplayName(ExportSource source) {
        this.source = source;
    }

    @Override
    public String getLabel() {

        // Example: a top of "db", a middle of "orders" and a blank bottom give "db > orders"; a
        // blank middle suppresses the bottom even when the bottom is set, which gives just "db".
        final StringBuilder sb = new StringBuilder(getTopLabel());

        if (StringUtils.isNotBlank(getMiddleLabel())){
            sb.append(" > ").append(getMiddleLabel());

            if (StringUtils.isNotBlank(getBottomLabel())) {
                sb.append(" > ").append(getBottomLabel());
            }
        }

        return sb.toString();

    }

    @Override
    public StyledString getStyledLabel() {

        final StyledString styledString = new StyledString(getTopLabel());

        if (StringUtils.isNotBlank(getMiddleLabel())){
            // Same shape as getLabel, but the middle and bottom parts are built by
            // Strings2.toStyled from each label and its hint, while the top stays plain.
            styledString.append(" > ").append(Strings2.toStyled(getMiddleLabel(), getMiddleHint()));

            if (StringUtils.isNotBlank(getBottomLabel())) {
                styledString.append(" > ").append(Strings2.toStyled(getBottomLabel(),getBottomHint()));
            }
        }

        return styledString;
    }

    @Override
    public String getMiddleLabel() {
        return source.getSecondaryName();
    }

    @Override
    public String getBottomLabel() {
        return source.getTertiaryName();
    }

    @Override
    public String getMiddleHint(){
        return source.getSecondaryHint();
    }

    @Override
    public String getBottomHint(){
        return source.getTertiaryHint();
    }

    @Override
    public String getTopLabel() {
        return source.getPrimaryName();
    }
}
