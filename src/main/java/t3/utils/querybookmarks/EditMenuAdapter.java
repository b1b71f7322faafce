package t3.utils.querybookmarks;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.ClipboardUtils;

class EditMenuAdapter extends MenuAdapter {
    final t3.utils.gui.MenuEntry copyItem;
    final t3.utils.gui.MenuEntry cutItem;
    final StyledText textWidget;
    final t3.utils.gui.MenuEntry pasteItem;
    final t3.utils.gui.MenuEntry selectAllItem;
    final t3.utils.gui.MenuEntry clearItem;
    final t3.utils.gui.MenuEntry findItem;
    final QueryEditor owner;

    EditMenuAdapter(QueryEditor owner, t3.utils.gui.MenuEntry copyItem, t3.utils.gui.MenuEntry cutItem, StyledText textWidget, t3.utils.gui.MenuEntry pasteItem, t3.utils.gui.MenuEntry selectAllItem, t3.utils.gui.MenuEntry clearItem, t3.utils.gui.MenuEntry findItem) {
        this.owner = owner;
        this.copyItem = copyItem;
        this.cutItem = cutItem;
        this.textWidget = textWidget;
        this.pasteItem = pasteItem;
        this.selectAllItem = selectAllItem;
        this.clearItem = clearItem;
        this.findItem = findItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Enablement is recomputed each time the menu opens, from the selection, the clipboard and
        // the text; nothing carries over between showings.
        copyItem.setEnabled(textWidget.isTextSelected());
        cutItem.setEnabled(textWidget.isTextSelected());
        pasteItem.setEnabled(ClipboardUtils.getContents() != null);
        // Select all, clear and find are disabled while the text is null or empty.
        selectAllItem.setEnabled(!StringUtils.isEmpty(textWidget.getText()));
        clearItem.setEnabled(!StringUtils.isEmpty(textWidget.getText()));
        findItem.setEnabled(!StringUtils.isEmpty(textWidget.getText()));
    }
}
