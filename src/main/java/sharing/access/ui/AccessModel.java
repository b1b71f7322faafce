package sharing.access.ui;

/**
 * A model of access rows that can be shown again.
 */
interface AccessModel {
    void refresh();
}
