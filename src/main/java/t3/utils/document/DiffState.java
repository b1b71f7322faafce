/*
 * Labels how a compared field stands between a source and a target document: it matches, it
 * differs, or it exists on one side only, with variants naming the side whose view the entry sits
 * in. getOtherSideType maps each side-specific state to its mirror, and static sets group states
 * for checks. initColours loads three shared highlight colours and assigns them to the constants,
 * and dispose releases them.
 */
package t3.utils.document;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

/**
 * Has a state for determining if DocumentFields on opposite sides are the same
 *
 */
public enum DiffState {
  IDENTICAL, SOURCE_ONLY, SOURCE_ONLY_SOURCE_SIDE, SOURCE_ONLY_TARGET_SIDE,
  TARGET_ONLY, TARGET_ONLY_SOURCE_SIDE, TARGET_ONLY_TARGET_SIDE, DIFFERING, DIFFERING_SOURCE_SIDE,
  DIFFERING_TARGET_SIDE;

  /**
   * Stays null until initColours runs, and initColours never sets one for IDENTICAL.
   */
  private Color syncColour;

  public Color getSyncColour() {
    return syncColour;
  }

  public static void dispose() {
    if (differingColour != null) differingColour.dispose();
    if (sourceOnlyColour != null) sourceOnlyColour.dispose();
    if (targetOnlyColour != null) targetOnlyColour.dispose();
  }

  public void setSyncColour(Color c) {
    syncColour = c;
  }

  public static Color differingColour = null,
    sourceOnlyColour = null,
    targetOnlyColour = null;

  /**
   * Display.getCurrent() is null off the SWT UI thread, so this must run on that thread or
   * getSystemColor throws a NullPointerException; all states in one family share a single Color
   * object.
   */
  public static void initColours() {
    Display d = Display.getCurrent();
    differingColour = Theme.getColor("dcs-differing-pair-background",
      d.getSystemColor(SWT.COLOR_YELLOW));
    sourceOnlyColour = Theme.getColor("dcs-no-target-match-background",
      d.getSystemColor(SWT.COLOR_GREEN));
    targetOnlyColour = Theme.getColor("dcs-no-source-match-background",
      d.getSystemColor(SWT.COLOR_RED));
    SOURCE_ONLY.setSyncColour(sourceOnlyColour);
    SOURCE_ONLY_SOURCE_SIDE.setSyncColour(sourceOnlyColour);
    SOURCE_ONLY_TARGET_SIDE.setSyncColour(sourceOnlyColour);
    TARGET_ONLY.setSyncColour(targetOnlyColour);
    TARGET_ONLY_SOURCE_SIDE.setSyncColour(targetOnlyColour);
    TARGET_ONLY_TARGET_SIDE.setSyncColour(targetOnlyColour);
    DIFFERING.setSyncColour(differingColour);
    DIFFERING_SOURCE_SIDE.setSyncColour(differingColour);
    DIFFERING_TARGET_SIDE.setSyncColour(differingColour);
  }

  /**
   * Swaps the side of a side-specific state, e.g. DIFFERING_SOURCE_SIDE gives
   * DIFFERING_TARGET_SIDE; IDENTICAL and the three sideless states return themselves.
   */
  public DiffState getOtherSideType() {
    switch (this) {
      case SOURCE_ONLY_SOURCE_SIDE:
        return SOURCE_ONLY_TARGET_SIDE;
      case SOURCE_ONLY_TARGET_SIDE:
        return SOURCE_ONLY_SOURCE_SIDE;
      case TARGET_ONLY_SOURCE_SIDE:
        return TARGET_ONLY_TARGET_SIDE;
      case TARGET_ONLY_TARGET_SIDE:
        return TARGET_ONLY_SOURCE_SIDE;
      case DIFFERING_SOURCE_SIDE:
        return DIFFERING_TARGET_SIDE;
      case DIFFERING_TARGET_SIDE:
        return DIFFERING_SOURCE_SIDE;
      default:
        return this;
    }
  }

  public static final Set
    ONE_SIDE_ONLY = EnumSet.of(SOURCE_ONLY_SOURCE_SIDE, SOURCE_ONLY_TARGET_SIDE, TARGET_ONLY_SOURCE_SIDE,
    TARGET_ONLY_TARGET_SIDE);

  /**
   * Entries shown on the side that lacks the field: a source-only field seen on the target side,
   * or a target-only field seen on the source side.
   */
  public static final Set
    ONE_SIDE_OTHER_SIDE_ONLY = EnumSet.of(SOURCE_ONLY_TARGET_SIDE, TARGET_ONLY_SOURCE_SIDE);

  public static final Set
    IDENTICAL_OR_DIFFERING =
    EnumSet.of(IDENTICAL, DIFFERING, DIFFERING_SOURCE_SIDE, DIFFERING_TARGET_SIDE);
}
