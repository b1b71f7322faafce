package sharing.access.ui;

/**
 * The owner of an image-and-text label.
 */
interface LabelOwner {
}
