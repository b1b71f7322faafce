package t3.utils.gui;

/**
 * The fonts handed out by {@link FontFactory}.
 */
public enum FontKind {
    /** The bold font of dialog titles. */
    DIALOG_TITLE_MAIN_FONT,
    /** The names of the members of a shared folder. */
    TEAMSHARING_EMAIL_FONT
}
