/*
 * Maps the combo's selected index to the ComboOption with the same ordinal, stores that option in
 * the unit's configuration, then refreshes the editor's preview.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.EnumSet;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

/**
 * Applies the option chosen in the combo
 */
class ComboSelectionListener extends SelectionAdapter {
    final MaskingTabComponents view;

    ComboSelectionListener(MaskingTabComponents view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // Combo items must follow the enum's declaration order, because index 2 picks the constant
        // with ordinal 2.
        var option = EnumSet.allOf(ComboOption.class).stream()
                .filter(o -> o.ordinal() == view.combo.getSelectionIndex())
                .toList();

        // No selection (index -1) or an index past the last constant matches nothing and throws
        // here instead of being logged.
        if (option.size() != 1) {
            throw new IllegalStateException("Invalid combo selection");
        }

        // A failure while setting the option or refreshing is only logged, so the preview may stay
        // stale.
        try {
            view.unit.getConfiguration().setOption(option.get(0));
            view.editor.getPreview().refresh();

        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
