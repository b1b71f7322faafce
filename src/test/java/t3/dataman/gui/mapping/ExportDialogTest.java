package t3.dataman.gui.mapping;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.tasks.registry.RunningTaskRegistry;

class ExportDialogTest {

    private static final String URL = "jdbc:h2:mem:export;DB_CLOSE_DELAY=-1";

    private final MongoServer server = new MongoServer(new MemoryBackend());

    private final MongoClient client = start();

    private final Shell shell = new Shell(Display.getDefault());

    private MongoClient start() {
        server.bind("127.0.0.1", 0);
        return MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
    }

    @TempDir
    Path dir;

    @AfterEach
    void close() {
        shell.dispose();
        client.close();
        server.shutdownNow();
    }

    @Test
    void exportsTheMappedTablesAndOpensTheOutput() throws Exception {
        MongoCollection<Document> people = client.getDatabase("shop").getCollection("people");
        people.insertMany(List.of(Document.parse("{name: 'Ann', age: 31, address: {city: 'Oslo'}, tags: ['a', 'b']}"),
            Document.parse("{name: 'Bob', age: 40, tags: ['c']}")));
        ExportDialog dialog = export(people, URL, "out.txt");
        assertEquals("Export done:", dialog.statusLabel.getText());

        try (Connection c = DriverManager.getConnection(URL);
             ResultSet rs = c.createStatement().executeQuery("SELECT \"name\", \"age\", \"address_city\" FROM \"people\" ORDER BY \"row_id\"")) {
            assertTrue(rs.next());
            assertEquals(List.of("Ann", 31, "Oslo"), List.of(rs.getObject(1), rs.getObject(2), rs.getObject(3)));
            assertTrue(rs.next());
            assertEquals("Bob", rs.getString(1));
            ResultSet tags = c.createStatement().executeQuery("SELECT \"parent_id\", \"value\" FROM \"tags\" ORDER BY \"row_id\"");
            assertTrue(tags.next() && tags.getLong(1) == 1 && "a".equals(tags.getString(2)));
            assertTrue(tags.next() && tags.next() && tags.getLong(1) == 2 && "c".equals(tags.getString(2)));
        }
        File[] opened = new File[1];
        dialog.outputOpener = f -> opened[0] = f;
        dialog.outputLink.notifyListeners(SWT.MouseUp, new Event());
        assertEquals(dir.resolve("out.txt").toFile(), opened[0]);
        assertTrue(Files.readString(opened[0].toPath()).contains("2 rows inserted into people"));

        dialog = export(people, "jdbc:h2:tcp://127.0.0.1:1/none", "failed.txt");
        assertEquals("Export failed:", dialog.statusLabel.getText());
    }

    private ExportDialog export(MongoCollection<Document> collection, String url, String output) {
        ExportDialog dialog = new ExportDialog(shell, collection);
        dialog.setBlockOnOpen(false);
        dialog.open();
        dialog.urlText.setText(url);
        dialog.outputText.setText(dir.resolve(output).toString());
        dialog.buttonPressed(ExportDialog.EXPORT_ID);
        assertEquals(1, RunningTaskRegistry.getInstance().getTasks().size());
        long end = System.currentTimeMillis() + 20000;
        while (!RunningTaskRegistry.getInstance().getTasks().isEmpty() && System.currentTimeMillis() < end)
            if (!Display.getDefault().readAndDispatch())
                Display.getDefault().sleep();
        assertTrue(RunningTaskRegistry.getInstance().getTasks().isEmpty());
        return dialog;
    }
}
