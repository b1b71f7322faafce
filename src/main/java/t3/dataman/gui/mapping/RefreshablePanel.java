package t3.dataman.gui.mapping;

/**
 * A panel that rebuilds its content from its model.
 */
interface RefreshablePanel
{
    void refresh();
}
