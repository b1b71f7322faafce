/*
 * Kinds of viewer; COLLECTION is the only one.
 */
package t3.dataman.gui;

public enum ViewerKind {
    COLLECTION
}
