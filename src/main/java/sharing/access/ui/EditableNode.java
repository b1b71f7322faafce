package sharing.access.ui;

/**
 * A row whose click hands its target on.
 */
interface EditableNode {
    Object getTarget();
}
