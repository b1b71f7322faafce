package t3.utils.sqlexport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import t3.sqlnosql.connection.DatabaseConnection;
import t3.stubs.MongoStandIn;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.LinkRelationship;
import t3.utils.sqlexport.mongomappings.ObjectMapping;
import t3.utils.sqlexport.mongomappings.ObjectRelationship;
import t3.utils.sqlexport.mongomappings.TableMapping;
import t3.utils.sqlexport.schema.FieldDefinition;
import t3.utils.sqlexport.schema.ObjectFieldType;

class ExportJobTest {

    @Test
    void linksDetachesAndWritesMixedTypesAsText(@TempDir Path dir) throws Exception {
        try (MongoStandIn mongo = MongoStandIn.start(0); MongoClient client = MongoClients.create(mongo.settings(null).getUri())) {
            MongoCollection<Document> items = client.getDatabase("t").getCollection("items");
            // The documents differ in two ways: v is a string in one and an integer in the other,
            // and only the first has an owner, so the export must also handle a missing nested
            // object.
            items.insertMany(List.of(Document.parse("{v: 'x', owner: {n: 'Ann'}, box: {w: 2}}"), Document.parse("{v: 5, box: {w: 3}}")));
            TableMapping table = new TableMapping(new FieldDefinition(UUID.randomUUID(), "items", ObjectFieldType.create()),
                ObjectFieldType.detect(items.withDocumentClass(BsonDocument.class).find()), false);
            // The assertions below rely on index 2 being the owner mapping and index 3 the box
            // mapping in the detected order.
            List<FieldMapping> m = table.getFieldMappings();
            ((ObjectMapping) m.get(2)).setLinkRelationship(new LinkRelationship.OnParent());
            ((ObjectMapping) m.get(3)).setObjectRelationship(new ObjectRelationship.Detach());

            String host = "jdbc:h2:file:" + dir.resolve("h2");
            // The listener callbacks complete this future, so the wait on it turns a failed export
            // into an exception and a stalled one into a timeout after 20 seconds.
            CompletableFuture<String> done = new CompletableFuture<>();
            new ExportJob(items, table, DatabaseConnection.fromMap(UUID.randomUUID(), Map.of("host", host, "databaseName", "db")),
                dir.resolve("out.txt"), new ExportListener() {
                    public void onExportDone(ExportJob job, String message) { done.complete(message); }
                    public void onExportFailed(ExportJob job, Throwable error) { done.completeExceptionally(error); }
                }).start();
            assertEquals("Exported 2 documents into 3 tables.", done.get(20, TimeUnit.SECONDS));

            // The test opens the host URL plus "/db", matching the databaseName the job was given.
            try (Connection c = DriverManager.getConnection(host + "/db", "", "")) {
                // Ordering by row_id gives document order, and v comes back as text, so the
                // integer 5 reads as "5". child_id is 1 for the owner row linked to the first
                // document and null for the second, which has no owner.
                ResultSet rs = c.createStatement().executeQuery("SELECT \"v\", \"child_id\" FROM \"items\" ORDER BY \"row_id\"");
                assertTrue(rs.next() && "x".equals(rs.getString(1)) && rs.getLong(2) == 1);
                assertTrue(rs.next() && "5".equals(rs.getString(1)) && rs.getObject(2) == null);
                rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM \"owner\" WHERE \"n\" = 'Ann'");
                assertTrue(rs.next() && rs.getInt(1) == 1);
                // Both detached box values land in the box table: 2 + 3 = 5.
                rs = c.createStatement().executeQuery("SELECT SUM(\"w\") FROM \"box\"");
                assertTrue(rs.next() && rs.getInt(1) == 5);
            }
            assertTrue(Files.readString(dir.resolve("out.txt")).contains("CREATE TABLE \"owner\""));
        }
    }
}
