/*
 * Changes the masking unit's target collection, either from one collection node dropped onto the
 * parent or, when nothing was dropped, from a picker dialog, and supports undo and redo of each
 * change. execute, revert and reapply check the data-masking license and run their work through
 * the parent's runAction. The parent must also implement MaskingUnitProvider, RulesEditorProvider
 * and DroppedItemsProvider. Both paths require a target connection on the job and check the new
 * target against the source with TargetValidation. Each then pushes a before/after pair of target
 * and rules copies onto undoStack. applyTarget is the one place that sets the target and switches
 * the rules mode.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.val;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

import t3.dataman.gui.datamasking.datamaskinggui.picker.CollectionPickerDialog;
import t3.dataman.gui.datamasking.datamaskinggui.picker.CollectionRef;
import t3.dataman.gui.datamasking.datamaskinggui.picker.PickerMode;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.ActionRunner;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.ChangeLogEntry;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUnitProvider;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.RulesEditorProvider;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTarget;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.CommandStack;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.DroppedItemsProvider;
import t3.validation.TargetValidation;
import t3.utils.LicenseGuard;
import t3.utils.LicensedFeature;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.connectiontree.CollectionNode;
import t3.utils.connectiontree.TreeNode;

public class TargetCollectionHandler implements DataMaskingCommand {

  public static final UUID instanceId = UUID.randomUUID();

  private final Composite parent;

  /**
   * Stores one before/after pair per successful change. undo uses a pair's first element, redo its
   * second.
   */
  private final CommandStack undoStack = new CommandStack();

  public static TargetCollectionHandler create(Composite parent) {
    return new TargetCollectionHandler(parent);
  }

  private TargetCollectionHandler(Composite parent) {
    this.parent = parent;
  }

  @Override
  public boolean execute() {
    if (!LicenseGuard.checkLicense(parent.getShell(), LicensedFeature.DATA_MASKING)) {
      return false;
    }

    // Starts as true, so execute reports success unless the action has stored false by the time
    // runAction returns.
    final AtomicBoolean executed = new AtomicBoolean(true);
    ((ActionRunner) parent).runAction(() -> {
      executed.set(changeTargetCollection());
    });
    return executed.get();
  }

  private boolean changeTargetCollection() {
    final String masking_error_title = "No Target Connection Set";
    final String masking_error_message = "The Data Masking unit is missing a valid target connection."
        + " Please select a target connection on the Overview tab.";

    // The size of the dropped list picks the path. An empty list goes to the picker, exactly one
    // item goes to the drop checks, and any other count returns false with no message.
    val dropped = ((DroppedItemsProvider) parent).getDroppedItems();

    // Nothing dropped: let the user pick the target collection in a dialog
    if (dropped.isEmpty()) {
      val maskingUnit = ((MaskingUnitProvider) parent).getMaskingUnit();
      val targetConnectionId = maskingUnit.getJob().getTargetConnectionId();

      // Checked before building the preselection, because the reference passed to the dialog uses
      // this connection id.
      if (targetConnectionId == null) {
        MessageDialogs.showMessage(parent.getShell(), masking_error_title,
            masking_error_message);
        return false;
      }

      // The current target is preselected in the dialog, on the job's target connection.
      val currentTarget =
          CollectionRef.of(targetConnectionId, maskingUnit.getTarget().getDatabase(),
              maskingUnit.getTarget().getCollection());
      val picker = new CollectionPickerDialog(parent.getShell(), PickerMode.TARGET,
          currentTarget);
      picker.setCreateAllowed(false);
      val sourceCollection =
          CollectionRef.of(maskingUnit.getJob().getSourceConnectionId(),
              maskingUnit.getSource().getDatabase(), maskingUnit.getSource().getCollection());

      // Any result other than OK, such as cancelling, ends here with no change and nothing pushed.
      if (picker.open() != Window.OK) {
        return false;
      }

      // The snapshot must come before applyTarget, which replaces the target and switches the
      // rules mode.
      val undoRedo = new TargetCollectionState();
      undoRedo.collection = CollectionRef.of(maskingUnit.getTarget().getConnectionId(),
          maskingUnit.getTarget().getDatabase(), maskingUnit.getTarget().getCollection());
      undoRedo.rules = maskingUnit.getMaskingRules().copy();

      val newTarget = picker.getSelectedCollection();
      // A rejected or null selection returns before applyTarget. The unit is left as it was and
      // the before snapshot is discarded.
      if (TargetValidation.isTargetRejected(parent.getShell(), sourceCollection, newTarget)
          || newTarget == null)
      {
        return false;
      }

      applyTarget(newTarget.getDatabase(), newTarget.getCollection(),
          newTarget.getConnectionId());

      val undoRedoAfter = new TargetCollectionState();
      undoRedoAfter.collection = newTarget;
      // The rules are copied after applyTarget, so the after snapshot already holds the mode
      // switch that applyTarget made.
      undoRedoAfter.rules = maskingUnit.getMaskingRules().copy();
      undoStack.push(Pair.create(undoRedo, undoRedoAfter));

      ((MaskingUnitProvider) parent).getMaskingUnit().getEditorContext().getChangeLog()
          .append(ChangeLogEntry.of("Changed target collection to: "
              + newTarget.getDisplayName()));
      return true;
    }

    if (dropped.size() != 1) {
      return false;
    }

    val firstDropped = dropped.get(0);
    // A non-TreeNode item is refused silently. A TreeNode that is not a CollectionNode reaches the
    // else branch and gets a message.
    if (!(firstDropped instanceof TreeNode)) {
      return false;
    }

    if (firstDropped instanceof CollectionNode) {
      val collection = (CollectionNode) firstDropped;
      // A read-only collection is refused without a message.
      if (collection.isReadOnly()) {
        return false;
      }

      val maskingUnit = ((MaskingUnitProvider) parent).getMaskingUnit();
      val maskingJob = maskingUnit.getJob();

      val sourceCollection =
          CollectionRef.of(maskingJob.getSourceConnectionId(),
              maskingUnit.getSource().getDatabase(), maskingUnit.getSource().getCollection());
      val targetCollection =
          CollectionRef.of(collection.getConnection().getId(), collection.getDatabaseName(),
              collection.getName());

      val targetConnectionId = maskingJob.getTargetConnectionId();
      if (targetConnectionId == null) {
        MessageDialogs.showMessage(parent.getShell(), masking_error_title,
            masking_error_message);
        return false;
      }
      // The dropped collection must sit on the job's target connection. For example, a collection
      // from any other connection is refused here, before TargetValidation is even consulted.
      if (!targetConnectionId.equals(targetCollection.getConnectionId())) {
        MessageDialogs.showMessage(parent.getShell(), "Invalid Data Masking Target",
            "[OPERATION NOT SUPPORTED] The selected target collection belongs to a different target connection!");
        return false;
      }

      if (TargetValidation.isTargetRejected(parent.getShell(), sourceCollection,
          targetCollection)) {
        return false;
      }

      // This mirrors the picker path: snapshot first, then apply, then the after snapshot and
      // push.
      val undoRedo = new TargetCollectionState();
      undoRedo.collection = CollectionRef.of(maskingUnit.getTarget().getConnectionId(),
          maskingUnit.getTarget().getDatabase(), maskingUnit.getTarget().getCollection());
      undoRedo.rules = maskingUnit.getMaskingRules().copy();
      applyTarget(targetCollection.getDatabase(), targetCollection.getCollection(),
          targetCollection.getConnectionId());

      val undoRedoAfter = new TargetCollectionState();
      undoRedoAfter.collection = targetCollection;
      undoRedoAfter.rules = maskingUnit.getMaskingRules().copy();
      undoStack.push(Pair.create(undoRedo, undoRedoAfter));
      ((MaskingUnitProvider) parent).getMaskingUnit().getEditorContext().getChangeLog()
          .append(ChangeLogEntry.of("Changed target collection to: "
              + targetCollection.getDisplayName()));
      return true;
    } else {
      MessageDialogs.showMessage(parent.getShell(), "Invalid Data Masking Target",
          "The type of the selected target is not compatible with Data Masking!");
      return false;
    }
  }

  /**
   * isInPlace is read after setTarget, so the rules mode is chosen from the new target rather than
   * the old one.
   */
  private void applyTarget(String targetSchema,
                           String targetCollection,
                           UUID targetConnectionId) {
    val unit = ((MaskingUnitProvider) parent).getMaskingUnit();
    unit.setTarget(new MaskingTarget(targetSchema, targetCollection, targetConnectionId));
    if (unit.isInPlace()) {
      unit.getMaskingRules().useInPlaceMode();
    } else {
      unit.getMaskingRules().useSeparateTargetMode();
    }
  }

  private void undo() {
    val undoRedo = undoStack.popUndo();
    if (undoRedo.isEmpty()) {
      return;
    }

    // The first element is the state before the change being undone.
    val collectionData = (TargetCollectionState) ((Pair<?, ?>) undoRedo.get()).getFirst();

    applyTarget(collectionData.collection.getDatabase(),
        collectionData.collection.getCollection(),
        collectionData.collection.getConnectionId());
    val unit = ((MaskingUnitProvider) parent).getMaskingUnit();
    // The rules are set after applyTarget, so the saved rules replace whatever mode applyTarget
    // switched to. The copy keeps the stored snapshot unchanged for a later redo.
    unit.setMaskingRules(collectionData.rules.copy());

    // The log entry below names the collection from the after state, which is the change being
    // undone, not the collection restored.
    val rulesEditorProvider = (RulesEditorProvider) parent;
    rulesEditorProvider.getRulesEditor().showRules(unit.getMaskingRules());

    ((MaskingUnitProvider) parent).getMaskingUnit().getEditorContext().getChangeLog()
        .append(ChangeLogEntry.of("Undo: Changed target collection to: "
            + ((TargetCollectionState) ((Pair<?, ?>) undoRedo.get()).getSecond()).collection.getDisplayName()));
  }

  private void redo() {
    val undoRedo = undoStack.popRedo();
    if (undoRedo.isEmpty()) {
      return;
    }

    // The second element is the state right after the original change.
    val collectionData = (TargetCollectionState) ((Pair<?, ?>) undoRedo.get()).getSecond();

    applyTarget(collectionData.collection.getDatabase(), collectionData.collection.getCollection(),
        collectionData.collection.getConnectionId());
    val unit = ((MaskingUnitProvider) parent).getMaskingUnit();
    // Applied after applyTarget and copied, as in undo.
    unit.setMaskingRules(collectionData.rules.copy());

    val rulesEditorProvider = (RulesEditorProvider) parent;
    rulesEditorProvider.getRulesEditor().showRules(unit.getMaskingRules());

    ((MaskingUnitProvider) parent).getMaskingUnit().getEditorContext().getChangeLog()
        .append(ChangeLogEntry.of("Redo: Changed target collection to: "
            + collectionData.collection.getDisplayName()));
  }

  /**
   * Returns silently when the license check fails, so a caller cannot tell whether the undo ran.
   */
  @Override
  public void revert() {
    if (!LicenseGuard.checkLicense(parent.getShell(), LicensedFeature.DATA_MASKING)) {
      return;
    }
    ((ActionRunner) parent).runAction(this::undo);
  }

  @Override
  public void reapply() {
    if (!LicenseGuard.checkLicense(parent.getShell(), LicensedFeature.DATA_MASKING)) {
      return;
    }
    ((ActionRunner) parent).runAction(this::redo);
  }

}
