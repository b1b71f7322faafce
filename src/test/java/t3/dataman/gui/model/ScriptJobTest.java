/*
 * Checks how ScriptJob copies itself and how it loads: through duplicateWithNewIds, from a
 * settings map with and without a version key, and from XML read through XmlSupport's XStream
 * instance. unit() builds a ScriptUnit for a collection on database shop with a file target, and
 * the tests compare ids, display labels and targets between the job and what comes back.
 */
package t3.dataman.gui.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import t3.utils.XmlSupport;
import t3.utils.export.ExportContainer;
import t3.utils.export.sources.ExportSource;

class ScriptJobTest {
    /**
     * A fixed connection id lets the XML text embed it and the assertions compare against it.
     */
    static final UUID CONN = UUID.fromString("00000000-0000-0000-0000-00000000000c");

    static ScriptUnit unit(String collection, String file) {
        ScriptUnit unit = ScriptUnit.create(null, new ExportSource(CONN, "local", "shop", collection));
        unit.setTarget(new ScriptTarget(new ExportContainer("file", file)));
        return unit;
    }

    @Test
    void duplicateGivesNewIdsEverywhere() {
        ScriptJob job = new ScriptJob(UUID.randomUUID());
        job.getUnits().add(unit("orders", "/tmp/a.txt"));
        job.getUnits().add(unit("users", "/tmp/b.txt"));
        // Every unit in the copy must get a fresh id while its label and target still compare
        // equal.
        ScriptJob copy = job.duplicateWithNewIds();
        assertNotEquals(job.getJobId(), copy.getJobId());
        for (int i = 0; i < 2; i++) {
            ScriptUnit a = (ScriptUnit) job.getUnits().get(i);
            ScriptUnit b = (ScriptUnit) copy.getUnits().get(i);
            assertNotEquals(a.getUnitId(), b.getUnitId());
            assertEquals(a.getDisplay().getLabel(), b.getDisplay().getLabel());
            assertEquals(a.getTarget(), b.getTarget());
        }
    }

    @Test
    void versionOneAndUnversionedMapsLoad() {
        UUID jobId = UUID.randomUUID();
        UUID unitId = UUID.randomUUID();
        // Raw maps mirror stored settings: ids are UUID objects, the source is an ExportSource,
        // and the target is a nested map with container type and location plus an empty
        // invalidPath.
        Map unit = new HashMap();
        unit.put("version", 1);
        unit.put("unitId", unitId);
        unit.put("source", new ExportSource(CONN, "local", "shop", "orders"));
        unit.put("intelliShellScriptTarget", Map.of("container", Map.of("type", "file", "location", "/tmp/o.txt"),
            "invalidPath", ""));
        Map map = new HashMap();
        map.put("version", 1);
        map.put("jobId", jobId);
        map.put("intelliShellScriptJobUnits", List.of(unit));
        // Two passes over the same maps: first with version 1 on job and unit, then with both
        // version keys removed; both must load the same ids, label and target state.
        for (int pass = 0; pass < 2; pass++) {
            ScriptJob job = new ScriptJob(map);
            assertEquals(jobId, job.getJobId());
            ScriptUnit loaded = (ScriptUnit) job.getUnits().get(0);
            assertEquals(unitId, loaded.getUnitId());
            assertEquals("local > shop > orders", loaded.getDisplay().getLabel());
            assertFalse(loaded.getTarget().isValid());
            // Without a version the ids are stored as objects, as in version 1.
            map.remove("version");
            unit.remove("version");
        }
    }

    @Test
    void oldXStreamStreamLoads() {
        String xml = "<t3.dataman.gui.h.a.b.a><IZ>" + CONN + "</IZ><Ja>"
            + "<t3.dataman.gui.h.a.b.b><Jb>" + CONN + "</Jb><fJ>" + CONN + "</fJ>"
            + "<IA><connectionId>" + CONN + "</connectionId><connectionName>local</connectionName>"
            + "<database>shop</database><collection>orders</collection></IA>"
            + "<Jf><Jk><Jm/><Jn>true</Jn></Jk><Jl><type>file</type><location>/tmp/o.txt</location></Jl></Jf>"
            + "<Jg/><Jh>3</Jh></t3.dataman.gui.h.a.b.b></Ja></t3.dataman.gui.h.a.b.a>";
        // The cast and assertions require XmlSupport.xstream() to map these element names onto
        // ScriptJob and ScriptUnit, with CONN filling both the job id and the source connection
        // id.
        ScriptJob job = (ScriptJob) XmlSupport.xstream().fromXML(xml);
        assertEquals(CONN, job.getJobId());
        ScriptUnit unit = (ScriptUnit) job.getUnits().get(0);
        // Unit number, source database and target location come through from the XML, and
        // getInvalidPath returns an empty string rather than null.
        assertEquals(3, unit.getUnitNumber());
        assertEquals("shop", unit.getSource().getSecondaryName());
        assertEquals("/tmp/o.txt", unit.getTarget().describe());
        assertEquals("", unit.getTarget().getInvalidPath());
    }
}
