/*
 * Two-constant enum naming the left and right sides.
 */
package t3.utils.querybookmarks;

enum DockSide {
    LEFT, RIGHT
}
