package utils.connman;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.dataman.gui.MainWindow;
import t3.dataman.gui.MainWindowDriver;
import t3.stubs.MongoStandIn;

class ConnectionPanelTest {

    @Test
    void createdConnectionIsSavedListedKeptAfterRestartAndOpens(@TempDir Path home) throws Exception {
        System.setProperty("t3.home", home.toString());
        MainWindow window = new MainWindow(Display.getDefault());
        try (MongoStandIn mongo = MongoStandIn.start(0)) {
            MainWindowDriver.click(window, "Manage Connections...");
            ConnectionPanel panel = MainWindowDriver.dialog(ConnectionPanel.class);
            panel.nameText.setText("local");
            panel.hostText.setText(mongo.settings("local").host);
            panel.readOnlyButton.setSelection(true);
            // The credentials are enabled by the first selection and stay enabled; they are used only
            // while the box is checked.
            assertFalse(panel.auth.dependentControl.isEnabled());
            // In SWT, setSelection alone sends no Selection event, so each change is followed by
            // notifyListeners to run the panel's handler.
            panel.auth.trigger.setSelection(true);
            panel.auth.trigger.notifyListeners(SWT.Selection, new Event());
            panel.auth.trigger.setSelection(false);
            panel.auth.trigger.notifyListeners(SWT.Selection, new Event());
            assertTrue(panel.auth.dependentControl.isEnabled());
            // The name is typed while the box is unchecked, so the saved settings below must carry
            // no username.
            panel.auth.username.setText("ada");

            panel.buttonPressed(ConnectionPanel.SAVE_ID);
            assertArrayEquals(new String[] {"local"}, panel.list.getItems());
            // A new registry instance, not the panel's, reads the saved connections back, standing
            // in for a restart.
            ConnectionMeta saved = new ConnectionRegistry().getConnections().get(0);
            assertEquals("local", saved.getName());
            assertTrue(saved.getSettings().isReadOnly());
            assertNull(saved.getSettings().username);

            panel.list.deselectAll();
            // With nothing selected the connect button must be disabled; selecting the first item
            // and firing the event again lets the connect step run.
            panel.list.notifyListeners(SWT.Selection, new Event());
            assertFalse(panel.connectButton.isEnabled());
            panel.list.select(0);
            panel.list.notifyListeners(SWT.Selection, new Event());
            panel.buttonPressed(ConnectionPanel.CONNECT_ID);
            // The opened connection shows as the first item of the Tree that is the pane's first
            // child.
            assertEquals("local", ((Tree) window.getConnectionsPane().getChildren()[0]).getItem(0).getText());
        } finally {
            // Disposing the shell in finally closes the window even when an assertion fails.
            window.getShell().dispose();
        }
    }
}
