/*
 * Builds the main window on the default display and checks its layout: a sidebar tab folder whose
 * first two tabs are Resources and Connections, an empty editor tab folder and a File menu first
 * in the menu bar. It then checks that closing the shell disposes it.
 */
package t3.dataman.gui;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {

    @Test
    void opensWithSidebarAndTabFolderAndCloses(@TempDir java.nio.file.Path home) {
        System.setProperty("t3.home", home.toString());
        MainWindow window = new MainWindow(Display.getDefault());
        Shell shell = window.getShell();
        shell.open();
        assertSame(window, MainWindow.getInstance());
        // The Resources pane sits directly inside the sidebar tab folder, so its parent is that
        // folder.
        TabFolder sidebar = (TabFolder) window.getResourcesPane().getParent();
        assertEquals("Resources", sidebar.getItem(0).getText());
        assertEquals("Connections", sidebar.getItem(1).getText());
        assertEquals(0, window.getTabFolder().getItemCount());
        assertEquals("&File", shell.getMenuBar().getItem(0).getText());
        shell.close();
        assertTrue(shell.isDisposed());
    }
}
