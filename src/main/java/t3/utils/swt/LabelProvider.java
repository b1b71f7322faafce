package t3.utils.swt;

import org.eclipse.jface.viewers.StyledCellLabelProvider;

/**
 * The label provider of the option column of a {@link ResourceListener} tree.
 */
public abstract class LabelProvider extends StyledCellLabelProvider {
}
