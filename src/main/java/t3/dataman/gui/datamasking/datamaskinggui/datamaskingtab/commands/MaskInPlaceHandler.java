/*
 * Makes the masking unit's source collection its own target, and supports undo and redo of that
 * switch. execute, revert and reapply each check the data-masking license first, then pass their
 * work to the parent's runAction. The parent composite is cast to ActionRunner,
 * MaskingUnitProvider and RulesEditorProvider, so it must implement all three. maskInPlace pushes
 * a pair of before and after snapshots (target collection plus a rules copy) onto undoStack. undo
 * restores the first element of a popped pair and redo the second; both then refresh the rules
 * editor and log the step.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.val;
import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Composite;

import t3.dataman.gui.datamasking.datamaskinggui.picker.CollectionRef;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.ActionRunner;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.ChangeLogEntry;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUnitProvider;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.RulesEditorProvider;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTarget;
import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.CommandStack;
import t3.validation.TargetValidation;
import t3.utils.LicenseGuard;
import t3.utils.LicensedFeature;
import t3.utils.gui.dialogs.MessageDialogs;

public class MaskInPlaceHandler implements DataMaskingCommand {

  private final Composite parent;

  /**
   * Static, so a single random value is shared by every instance of this handler for the life of
   * the JVM.
   */
  public static final UUID instanceId = UUID.randomUUID();

  /**
   * Holds the before/after pairs pushed by maskInPlace. Each handler owns its own stack, so undo
   * and redo only replay switches made through this instance.
   */
  private final CommandStack undoStack = new CommandStack();

  public static MaskInPlaceHandler create(Composite parent) {
    return new MaskInPlaceHandler(parent);
  }

  private MaskInPlaceHandler(Composite parent) {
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
      executed.set(maskInPlace());
    });
    return executed.get();
  }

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

  private boolean maskInPlace() {
    val maskingUnit = ((MaskingUnitProvider) parent).getMaskingUnit();

    val view = maskingUnit.getJob().getView();
    val metadata = view.getMetadata();

    // A source that is a view cannot be masked in place
    val viewsOnSchema = metadata.getViews(maskingUnit.getSource().getDatabase());
    val shell = parent.getShell();
    // A null view list counts as no views. Otherwise the source collection name is compared
    // against the names of views in the source database.
    if (viewsOnSchema != null
        && viewsOnSchema.stream().map(
            v -> v.name).anyMatch(
                name -> name.equals(maskingUnit.getSource().getCollection()))) {
      MessageDialogs.showMessage(shell, "Data Masking",
          "Masking in-place a view is not possible.");
      return false;
    }

    // Declining the confirmation leaves the unit unchanged and pushes nothing onto undoStack.
    if (!TargetValidation.confirmMaskInPlace(shell)) {
      return false;
    }

    // The before snapshot must be taken ahead of setTarget and useInPlaceMode below, because both
    // change the unit it reads from.
    val undoRedo = new InPlaceState();
    undoRedo.collection =
        CollectionRef.of(maskingUnit.getTarget().getConnectionId(),
            maskingUnit.getTarget().getDatabase(), maskingUnit.getTarget().getCollection());
    undoRedo.rules = maskingUnit.getMaskingRules().copy();

    // The target becomes the source collection itself
    maskingUnit.setTarget(new MaskingTarget(maskingUnit.getSource().getDatabase(), maskingUnit.getSource().getCollection(),
        maskingUnit.getSource().getConnectionId()));
    maskingUnit.getMaskingRules().useInPlaceMode();

    // The after snapshot is taken once the switch is done, so redo can replay exactly this state.
    val undoRedoAfter = new InPlaceState();
    undoRedoAfter.collection =
        CollectionRef.of(maskingUnit.getJob().getSourceConnectionId(),
            maskingUnit.getTarget().getDatabase(), maskingUnit.getTarget().getCollection());
    undoRedoAfter.rules = maskingUnit.getMaskingRules().copy();
    undoStack.push(Pair.create(undoRedo, undoRedoAfter));

    ((MaskingUnitProvider) parent).getMaskingUnit().getEditorContext().getChangeLog()
        .append(ChangeLogEntry.of("Mask collection in-place"));

    return true;
  }

  private void redo() {
    val undoRedo = undoStack.popRedo();
    if (undoRedo.isEmpty()) {
      return;
    }

    // The second element of the pair is the after state, for example the source collection as
    // target with in-place rules.
    val redoCollectionTarget = (InPlaceState) ((Pair<?, ?>) undoRedo.get()).getSecond();

    val unit = ((MaskingUnitProvider) parent).getMaskingUnit();
    unit.setTarget(new MaskingTarget(redoCollectionTarget.collection.getDatabase(),
        redoCollectionTarget.collection.getCollection(),
        redoCollectionTarget.collection.getConnectionId()));
    // Restores a copy rather than the stored rules, so later edits in the editor cannot alter the
    // snapshot that a further undo or redo reapplies.
    unit.setMaskingRules(redoCollectionTarget.rules.copy());

    val rulesEditorProvider = (RulesEditorProvider) parent;
    // Redraws the editor from the restored rules so the view matches the unit.
    rulesEditorProvider.getRulesEditor().showRules(unit.getMaskingRules());

    ((MaskingUnitProvider) parent).getMaskingUnit().getEditorContext().getChangeLog()
        .append(ChangeLogEntry.of("Redo: Mask collection in-place"));
  }

  private void undo() {
    val undoRedo = undoStack.popUndo();
    if (undoRedo.isEmpty()) {
      return;
    }

    // The first element is the state before the switch, that is, the previous target and its
    // rules.
    val undoCollectionTarget = (InPlaceState) ((Pair<?, ?>) undoRedo.get()).getFirst();

    val unit = ((MaskingUnitProvider) parent).getMaskingUnit();
    unit.setTarget(new MaskingTarget(undoCollectionTarget.collection.getDatabase(),
        undoCollectionTarget.collection.getCollection(),
        undoCollectionTarget.collection.getConnectionId()));
    // Copied for the same reason as in redo: the stored snapshot must stay reusable.
    unit.setMaskingRules(undoCollectionTarget.rules.copy());

    val rulesEditorProvider = (RulesEditorProvider) parent;
    rulesEditorProvider.getRulesEditor().showRules(unit.getMaskingRules());

    ((MaskingUnitProvider) parent).getMaskingUnit().getEditorContext().getChangeLog()
        .append(ChangeLogEntry.of("Undo: Mask collection in-place"));
  }

}
