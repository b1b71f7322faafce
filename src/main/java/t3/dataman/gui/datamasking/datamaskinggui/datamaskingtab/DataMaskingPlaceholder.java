package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * A row of the masking trees that stands for no data; it shows no label.
 */
class DataMaskingPlaceholder {
}
