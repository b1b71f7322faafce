package t3.utils;

/**
 * The features of the program that a tab belongs to.
 */
public enum AppFeature {
    RESCHEMA
}
