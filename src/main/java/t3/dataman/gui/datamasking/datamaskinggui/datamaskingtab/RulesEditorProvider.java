/*
 * Supplies the masking rules editor panel of its implementor.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

public interface RulesEditorProvider {
    MaskingSelectionPanel getRulesEditor();
}
