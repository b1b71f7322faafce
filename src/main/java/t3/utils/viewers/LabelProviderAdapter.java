/*
 * Wraps a ColumnLabelProvider so it can be used where an IStyledLabelProvider is required. Text
 * comes back as a StyledString with no style ranges. The image, listener registration,
 * label-property checks and disposal all pass straight through to the wrapped provider.
 */
package t3.utils.viewers;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * A column label provider as a styled one: its text, unstyled, and its image.
 */
public class LabelProviderAdapter implements IStyledLabelProvider {
    private final ColumnLabelProvider provider;

    public LabelProviderAdapter(ColumnLabelProvider provider) {
        this.provider = provider;
    }

    @Override
    public StyledString getStyledText(Object element) {
        return new StyledString(provider.getText(element));
    }

    @Override
    public Image getImage(Object element) {
        return provider.getImage(element);
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
        provider.addListener(listener);
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        provider.removeListener(listener);
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        return provider.isLabelProperty(element, property);
    }

    @Override
    public void dispose() {
        // Disposing the adapter disposes the wrapped provider too, so that provider should not be
        // used afterwards.
        provider.dispose();
    }
}
