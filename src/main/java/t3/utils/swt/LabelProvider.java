package t3.utils.swt;

import org.eclipse.jface.viewers.StyledCellLabelProvider;

/**
 * The label provider of the option column of a {@link ProviderTree}.
 */
public abstract class LabelProvider extends StyledCellLabelProvider {
}
