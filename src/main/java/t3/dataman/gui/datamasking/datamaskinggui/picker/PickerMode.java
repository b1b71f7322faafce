package t3.dataman.gui.datamasking.datamaskinggui.picker;

/**
 * What the picked collection is for.
 */
public enum PickerMode {
    TARGET
}
