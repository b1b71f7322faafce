package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRules;
import t3.dataman.gui.datamasking.datamaskinggui.picker.CollectionRef;

/**
 * The target and rules of a unit before or after masking in place.
 */
class InPlaceState {
    CollectionRef collection;
    MaskingRules rules;
}
