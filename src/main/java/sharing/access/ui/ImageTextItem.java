package sharing.access.ui;

/**
 * A row that an image-and-text label draws.
 */
interface ImageTextItem {
}
