package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * A row of the masking trees that stands for a masked value not shown; it shows no label.
 */
class MaskingPlaceholder {
}
