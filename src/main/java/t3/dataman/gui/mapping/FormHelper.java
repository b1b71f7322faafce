/*
 * Static layout helpers for two-column grid forms; the two layout methods return their control, so
 * it can be created and laid out in one expression.
 */
package t3.dataman.gui.mapping;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Two-column forms: a label column and a field column, with section headers across both.
 */
final class FormHelper
{
    private FormHelper()
    {
    }

    static void initGrid(Composite panel)
    {
        // Two columns whose widths are not made equal.
        panel.setLayout(new GridLayout(2, false));
    }

    static void addSection(Composite panel, String title)
    {
        Label header = new Label(panel, SWT.NONE);
        header.setText(title);
        header.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        // Spans both columns, with a 6 pixel gap above the header.
        GridDataFactory.fillDefaults().span(2, 1).indent(0, 6).applyTo(header);
    }

    static <T extends Control> T layoutLabel(T label)
    {
        // Labels keep their natural size, aligned left and centred vertically.
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
        return label;
    }

    static <T extends Control> T layoutField(T field)
    {
        // Fields fill their cell and take spare width, with a preferred width of 360 pixels.
        GridDataFactory.fillDefaults().grab(true, false).hint(360, SWT.DEFAULT).applyTo(field);
        return field;
    }
}
