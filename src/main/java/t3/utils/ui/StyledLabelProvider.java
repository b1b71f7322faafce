package t3.utils.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;

/**
 * A column label provider whose text is styled; show it through a
 * DelegatingStyledCellLabelProvider.
 */
public abstract class StyledLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {
}
