/*
 * Copies a MongoDB collection into SQL tables on a daemon thread: run opens the output file and a
 * JDBC connection and hands each source document to insert. insert numbers the row per table in
 * rowIds, has collect turn the field mappings into columns, creates the table on its first row and
 * writes the row. Linked rows are inserted recursively, before the parent when the parent holds
 * their id and after it otherwise. run sets connection, log and quote before any insert. The
 * listener hears the outcome once, after the output file is closed.
 */
package t3.utils.sqlexport;

import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.client.MongoCollection;

import t3.sqlnosql.connection.DatabaseConnection;
import t3.utils.document.FieldType;
import t3.utils.sqlexport.mongomappings.ArrayColumnsMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.LinkRelationship;
import t3.utils.sqlexport.mongomappings.NestedMapping;
import t3.utils.sqlexport.mongomappings.ObjectRelationship;
import t3.utils.sqlexport.mongomappings.PrimitiveMapping;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.TableMapping;
import t3.utils.sqlexport.schema.ArrayFieldType;
import t3.utils.sqlexport.schema.DetectedField;
import t3.utils.sqlexport.schema.StandardFieldTypes;
import t3.utils.tasks.registry.RunningTask;

/**
 * Exports a collection's documents by a table mapping into the tables of the database of a saved
 * SQL connection (JDBC URL: host/databaseName), on a thread of its own. Every table gets a row_id key; the root table is named after the
 * collection, the others after their mapping's target. The statements run and the rows written
 * go into the output file.
 */
public class ExportJob
{
    private static final String ROW_ID = "row_id";

    private final RunningTask task = new RunningTask();

    private final MongoCollection<Document> source;

    private final TableMapping mapping;

    private final DatabaseConnection target;

    private final Path outputFile;

    private final ExportListener listener;

    /**
     * Rows inserted per table, in the order the tables got their first row; each count is also the
     * last row id given out, since ids run 1, 2, 3 per table.
     */
    private final Map<String, Long> rowIds = new LinkedHashMap<>();

    private Connection connection;

    private PrintWriter log;

    private String quote;

    public ExportJob(MongoCollection<Document> source, TableMapping mapping, DatabaseConnection target,
        Path outputFile, ExportListener listener)
    {
        this.source = source;
        this.mapping = mapping;
        this.target = target;
        this.outputFile = outputFile;
        this.listener = listener;
    }

    public RunningTask getTask()
    {
        return task;
    }

    public void start()
    {
        Thread thread = new Thread(this::run, "SQL export");
        // As a daemon thread, a running export does not keep the JVM alive; the listener is called
        // on this thread.
        thread.setDaemon(true);
        thread.start();
    }

    private void run()
    {
        String table = mapping.getParentField().getName();
        String message = null;
        try {
            Files.createDirectories(outputFile.toAbsolutePath().getParent());
            try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(outputFile))) {
                log = out;
                // The JDBC URL is the host followed by a slash and the database name; a missing
                // user name or password is passed as an empty string.
                try (Connection c = DriverManager.getConnection(target.getHost() + "/" + target.getDatabaseName(),
                    Objects.toString(target.getUsername(), ""), Objects.toString(target.getPassword(), ""))) {
                    connection = c;
                    // A driver without identifier quoting reports a single space, which trimming
                    // turns into no quoting at all.
                    quote = c.getMetaData().getIdentifierQuoteString().trim();
                    for (BsonDocument doc : source.withDocumentClass(BsonDocument.class).find())
                        insert(mapping, table, doc, null, 0);
                }
                catch (Exception e) {
                    // This catch runs after the connection is closed; it writes the failure to the
                    // output and rethrows it, so the outer catch tells the listener.
                    out.println("Export failed: " + e);
                    throw e;
                }
                rowIds.forEach((t, n) -> out.println(n + " rows inserted into " + t));
                // Documents are counted as root-table rows: three documents whose arrays give six
                // rows in an items table leave {orders=3, items=6}, which reports 3 documents into
                // 2 tables.
                message = "Exported " + rowIds.getOrDefault(table, 0L) + " documents into " + rowIds.size() + " tables.";
                out.println(message);
            }
        }
        catch (Exception e) {
            listener.onExportFailed(this, e);
            return;
        }
        listener.onExportDone(this, message);
    }

    private long insert(TableMapping tm, String table, BsonDocument doc, String linkColumn, long linkId) throws SQLException
    {
        // merge returns the new count, so the first row of a table gets id 1 and the next gets 2.
        long id = rowIds.merge(table, 1L, Long::sum);
        Map<String, Object> values = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        // row_id comes first and the link column, if any, second; both maps keep insertion order,
        // so columns, types and values line up.
        put(values, types, ROW_ID, id, "BIGINT PRIMARY KEY");
        if (linkColumn != null)
            put(values, types, linkColumn, linkId, "BIGINT");

        List<SqlStep> children = new ArrayList<>();
        collect(tm, doc, "", values, types, children, id);

        // The first row creates the table from its column list and later rows reuse it. This works
        // because collect puts the same columns for every row of a mapping, whether or not the
        // value is present.
        if (id == 1)
            execute("CREATE TABLE " + quoted(table) + " (" + String.join(", ", types.entrySet().stream()
                .map(e -> quoted(e.getKey()) + " " + e.getValue()).toList()) + ")");

        String sql = "INSERT INTO " + quoted(table) + " (" + String.join(", ", values.keySet().stream()
            .map(this::quoted).toList()) + ") VALUES (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            int i = 1;
            for (Object v : values.values())
                ps.setObject(i++, v);
            ps.executeUpdate();
        }
        // Queued children run after the INSERT, so their link column refers to a row that already
        // exists.
        for (SqlStep child : children)
            child.run();
        return id;
    }

    /**
     * Gathers the columns of one row. Child rows linked to this row are inserted after it, a child
     * row this row links to before it.
     */
    private void collect(TableMapping tm, BsonDocument doc, String prefix, Map<String, Object> values,
        Map<String, String> types, List<SqlStep> children, long id) throws SQLException
    {
        for (FieldMapping m : tm.getFieldMappings()) {
            BsonValue v = doc.get(m.getField().getName());
            // Columns of embedded or index-mapped values are prefixed: with default target names,
            // child field city of an embedded address becomes address_city, and index 0 of tags
            // becomes tags_0.
            String name = prefix + m.getTargetName();
            Relationship r = m.getRelationship();

            if (m instanceof PrimitiveMapping) {
                PrimitiveMapping pm = (PrimitiveMapping) m;
                String type = pm.getValueFormat() != null ? DetectedField.TEXT : m.getField().getType().getSqlType();
                put(values, types, name, value(pm, v), type);
            }
            else if (!(m instanceof NestedMapping))
                put(values, types, name, v == null ? null : json(v), DetectedField.TEXT);
            else {
                TableMapping child = ((NestedMapping) m).getChildTable();
                if (m instanceof ArrayColumnsMapping) {
                    BsonDocument indexed = new BsonDocument();
                    // The array is re-keyed by index ("0", "1", ...) so the child mappings find
                    // elements by their index names; unmapped indexes are dropped, and mapped
                    // indexes past the end give null columns.
                    if (v != null && v.isArray())
                        for (int i = 0; i < v.asArray().size(); i++)
                            indexed.put(String.valueOf(i), v.asArray().get(i));
                    collect(child, indexed, name + "_", values, types, children, id);
                }
                else if (r instanceof ObjectRelationship.Embed)
                    collect(child, v != null && v.isDocument() ? v.asDocument() : new BsonDocument(), name + "_",
                        values, types, children, id);
                else if (r instanceof LinkRelationship.OnParent) {
                    // The child row is inserted first so its id can fill this row's key column; a
                    // value that is not a document gives no child row and a null key.
                    Long childId = v != null && v.isDocument() ? insert(child, name, v.asDocument(), null, 0) : null;
                    put(values, types, prefix + ((LinkRelationship) r).getKeyColumn(), childId, "BIGINT");
                }
                else {
                    // OnChild passes its key column so that each child row stores this row's id;
                    // any other relationship, such as Detach, writes child rows without a link.
                    String link = r instanceof LinkRelationship.OnChild ? ((LinkRelationship) r).getKeyColumn() : null;
                    for (BsonDocument row : rows(v))
                        children.add(() -> insert(child, name, row, link, id));
                }
            }
        }
    }

    /**
     * The value for the column, or null when missing or of another type than the field's.
     */
    private Object value(PrimitiveMapping m, BsonValue v)
    {
        if (v == null || v.isNull())
            return null;
        DetectedField declared = m.getField().getType();
        FieldType actual = FieldType.fromMongoTypeId((byte) v.getBsonType().getValue());
        if (declared != StandardFieldTypes.ANY && declared.getFieldType() != actual) {
            if (m.isWarnOnTypeMismatch())
                log.println("Type mismatch: " + m.getField().getName() + " is " + actual + ", not " + declared.getFieldType());
            // A mismatched value keeps its column, written as NULL.
            return null;
        }
        Object o;
        switch (v.getBsonType()) {
            case INT32: o = v.asInt32().getValue(); break;
            case INT64: o = v.asInt64().getValue(); break;
            case DOUBLE: o = v.asDouble().getValue(); break;
            case DECIMAL128: o = v.asDecimal128().getValue().bigDecimalValue(); break;
            case BOOLEAN: o = v.asBoolean().getValue(); break;
            case DATE_TIME: o = new Timestamp(v.asDateTime().getValue()); break;
            case STRING: o = v.asString().getValue(); break;
            case OBJECT_ID: o = v.asObjectId().getValue().toHexString(); break;
            default: o = json(v);
        }
        // The format is applied to the converted Java value: %05d on an INT32 42 gives 00042.
        if (m.getValueFormat() != null)
            return String.format(m.getValueFormat(), o);
        // Under ANY the column gets the value's text, so an INT32 7 is written as the string 7.
        return declared == StandardFieldTypes.ANY ? o.toString() : o;
    }

    /**
     * The documents a value gives as rows: itself, or an array's elements (those not documents
     * under ArrayFieldType.VALUE).
     */
    private static List<BsonDocument> rows(BsonValue v)
    {
        // A document gives one row and an array gives one row per element: [1, {a:2}] gives a row
        // with 1 under ArrayFieldType.VALUE, then {a:2}. Anything else gives no rows.
        List<BsonDocument> rows = new ArrayList<>();
        if (v != null && v.isDocument())
            rows.add(v.asDocument());
        else if (v != null && v.isArray())
            for (BsonValue e : v.asArray())
                rows.add(e.isDocument() ? e.asDocument() : new BsonDocument(ArrayFieldType.VALUE, e));
        return rows;
    }

    private static String json(BsonValue v)
    {
        // Wrapping lets toJson render any value, not only documents; the text after the first
        // colon, without the closing brace, is the value: 5 renders as {"v": 5}, leaving 5.
        String s = new BsonDocument("v", v).toJson();
        return s.substring(s.indexOf(':') + 1, s.length() - 1).trim();
    }

    private static void put(Map<String, Object> values, Map<String, String> types, String column, Object value, String type)
    {
        values.put(column, value);
        types.put(column, type);
    }

    private void execute(String sql) throws SQLException
    {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.executeUpdate();
        }
        log.println(sql + ";");
    }

    private String quoted(String name)
    {
        // Embedded quote characters are doubled: with the double-quote mark as quote, a"b becomes
        // "a""b".
        return quote + name.replace(quote, quote + quote) + quote;
    }

    private interface SqlStep
    {
        void run() throws SQLException;
    }
}
