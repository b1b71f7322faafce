/*
 * Builds the editor tab of one masking unit and wires its controls to a DataMaskingController. The
 * toolbar, the target button and drops on the target label run registered commands, while the
 * method combo, the date picker and the field trees edit the unit's configuration and rules. The
 * class also serves as the commands' view of the editor, handing them the unit, the rules panel,
 * the items being dropped and a busy-cursor runner. refresh redraws the target, the log and the
 * undo and redo state whenever the unit notifies or the controller reports a change.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.CommandIds;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.MaskInPlaceHandler;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands.TargetCollectionHandler;
import t3.utils.Observer;

/**
 * The editor of one data masking unit, in its own tab: its target (changed with the picker, by
 * dropping a collection of the Connections tree on it, or by masking in place, each undoable),
 * its masking method and its masked fields, and the log of the changes.
 */
public class MaskingTabComponents extends Composite
        implements ActionRunner, MaskingUnitProvider, RulesEditorProvider, DroppedItemsProvider {
    final DataMaskingController controller = new DataMaskingController();
    final DataMaskingUnit unit;
    final Combo combo;
    final MaskingSelectionPanel editor;
    /**
     * Holds the dropped selection only while a drop's command runs, and an empty list otherwise.
     */
    List<?> dropped = List.of();
    private final Label target;
    private final org.eclipse.swt.widgets.List log;
    private final ToolItem undo;
    private final ToolItem redo;

    MaskingTabComponents(Composite parent, DataMaskingUnit unit) {
        super(parent, SWT.NONE);
        this.unit = unit;
        setLayout(new GridLayout(1, false));
        // One handler object serves both its own id and the default action id.
        TargetCollectionHandler change = TargetCollectionHandler.create(this);
        controller.registerCommand(change, TargetCollectionHandler.instanceId);
        controller.registerCommand(change, CommandIds.DEFAULT_ACTION);
        controller.registerCommand(MaskInPlaceHandler.create(this), MaskInPlaceHandler.instanceId);

        ToolBar bar = new ToolBar(this, SWT.FLAT);
        tool(bar, "Change target collection...").addSelectionListener(new ToolbarCommandListener(this));
        tool(bar, "Mask in place").addListener(SWT.Selection, e -> controller.execute(MaskInPlaceHandler.instanceId));
        undo = tool(bar, "Undo");
        // After undoing, the unit is told to notify so that the job and this editor's observer
        // pick up the restored state.
        undo.addListener(SWT.Selection, e -> {
            controller.undo();
            unit.notifyObservers();
        });
        redo = tool(bar, "Redo");
        redo.addSelectionListener(new RedoSelectionListener(this));

        Composite row = new Composite(this, SWT.NONE);
        row.setLayout(new GridLayout(5, false));
        target = new Label(row, SWT.NONE);
        target.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
        Button button = new Button(row, SWT.PUSH);
        button.setText("Change target...");
        button.addSelectionListener(new ButtonCommandListener(controller));
        new Label(row, SWT.NONE).setText("Masking method:");
        combo = new Combo(row, SWT.READ_ONLY);
        // The items follow enum order so that an option's ordinal is its item index, for example
        // NULLIFY is item 1; the select below depends on this.
        combo.setItems(Stream.of(ComboOption.values()).map(String::valueOf).toArray(String[]::new));
        combo.select(unit.getConfiguration().getOption().ordinal());
        combo.addSelectionListener(new ComboSelectionListener(this));
        new Label(row, SWT.NONE).setText("Fixed date:");
        DateTime date = new DateTime(row, SWT.DATE | SWT.DROP_DOWN);
        FixedDateInfo fixed = unit.getConfiguration().getFixedDate();
        // Calendar and SWT DateTime both count months from 0, so the month passes through
        // unchanged; the day is read in the default time zone.
        Calendar day = Calendar.getInstance();
        day.setTime(fixed.getFixedDate());
        date.setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));

        // Created after the settings row, so the one-column grid places the rules panel below it.
        editor = new MaskingSelectionPanel(this, unit);
        date.addListener(SWT.Selection, e -> {
            // The chosen day becomes midnight of that day in the default time zone; the preview is
            // refreshed because masking reads the fixed date at each call.
            fixed.setFixedDate(new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay()).getTime());
            editor.getPreview().refresh();
        });
        log = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.V_SCROLL);
        log.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        // Drops are accepted on the target label only, and only as a local selection transfer.
        DropTarget drop = new DropTarget(target, DND.DROP_COPY);
        drop.setTransfer(new Transfer[] {LocalSelectionTransfer.getTransfer()});
        drop.addDropListener(new DropTargetAdapter() {
            @Override
            public void drop(DropTargetEvent event) {
                // The handler reads the dropped items through getDroppedItems while execute runs;
                // the finally block restores the empty list even when the command throws.
                dropped = ((IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).toList();
                try {
                    controller.execute(TargetCollectionHandler.instanceId);
                } finally {
                    dropped = List.of();
                }
            }
        });
        Observer observer = changed -> refresh();
        unit.addObserver(observer);
        // Removing the observer on dispose stops the unit from calling into a closed tab; the
        // controller listener is not removed, hence the disposal check in refresh.
        addDisposeListener(e -> unit.removeObserver(observer));
        controller.addListener(c -> refresh());
        refresh();
    }

    private static ToolItem tool(ToolBar bar, String text) {
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setText(text);
        return item;
    }

    /**
     * Shows the unit's target and change log, and which of undo and redo can be done.
     */
    void refresh() {
        if (isDisposed()) {
            return;
        }
        // Yields text such as Source: hr.staff    Target: hr.staff_masked, with (in place) added
        // when the target equals the source.
        target.setText("Source: " + unit.getSource().toStyledString() + "    Target: " + unit.getTarget().toStyledString()
                + (unit.isInPlace() ? " (in place)" : "") + "    (drop a collection here to make it the target)");
        log.setItems(unit.getEditorContext().getChangeLog().getEntries().stream().map(String::valueOf).toArray(String[]::new));
        undo.setEnabled(controller.canUndo());
        redo.setEnabled(controller.canRedo());
        // The relayout lets the label and the log take their new sizes.
        layout(true, true);
    }

    @Override
    public void runAction(Runnable action) {
        // Runs the action synchronously on the calling UI thread under a busy cursor, so its
        // exceptions reach the caller as ActionRunner requires.
        BusyIndicator.showWhile(getDisplay(), action);
    }

    @Override
    public DataMaskingUnit getMaskingUnit() {
        return unit;
    }

    @Override
    public MaskingSelectionPanel getRulesEditor() {
        return editor;
    }

    @Override
    public List<?> getDroppedItems() {
        return dropped;
    }
}
