/*
 * Holds a job id and an ordered list of ScriptUnit objects and converts them to and from plain
 * maps, which also serve as the copy mechanism. toMap always writes version 2 with the id as a
 * string and each unit as its own nested map. The Map constructor accepts that form or an older
 * one that holds the UUID object itself. copy round-trips through toMap and the Map constructor,
 * and duplicateWithNewIds then replaces the job and unit ids on the copy. registerConverters sets
 * up the XStream aliases needed to read stored data of these model types.
 */
package t3.dataman.gui.model;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.export.ExportEntry;
import t3.utils.export.ExportContainer;

public class ScriptJob {

    private static final int CURRENT_VERSION = 2;
    UUID jobId;
    /**
     * Raw list whose entries toMap and regenerateIds cast to ScriptUnit, so anything else stored
     * here fails at those points.
     */
    private List units = new ArrayList<>();

    public ScriptJob(UUID uuid) {
        this.jobId = uuid;

    }

    public ScriptJob(Map map) {

        this.units = new ArrayList<>();

        // Version 2 stores the id as a string and version 1 (or a missing version) stores the UUID
        // object itself. Without a jobId a fresh random id is used.
        if (map.containsKey("jobId") && null != map.get("version") && (int) map.get("version") > 1) {
            this.jobId = UUID.fromString((String) map.get("jobId"));
        } else if (map.containsKey("jobId")) {
            this.jobId = (UUID) map.get("jobId");
        } else {
            this.jobId = UUID.randomUUID();
        }

        // Precondition: the map must hold a list under this key, and each entry must be a unit map
        // that ScriptUnit.fromMap accepts.
        List list = (List) map.get("intelliShellScriptJobUnits");

        list.forEach((entryMap) -> {
            this.units.add(ScriptUnit.fromMap((Map) entryMap));
        });

    }

    public UUID getJobId() {
        return jobId;
    }

    public void setUnits(List units) {
        this.units = units;
    }

    /**
     * Returns the live list, so callers that add or remove entries change this job directly.
     */
    public List getUnits() {
        return units;
    }

    public Map toMap() {
        final Map map = new HashMap();

        map.put("version", CURRENT_VERSION);
        map.put("jobId", jobId.toString());

        final List list = (List) units.stream()
            .map(entry -> ((ScriptUnit) entry).toMap())
            .collect(Collectors.toList());

        map.put("intelliShellScriptJobUnits", list);

        return map;
    }

    /* Internal clone mechanism */

    public ScriptJob copy() {
        // Rebuilding from toMap keeps the same job and unit ids but drops unit listeners, because
        // ScriptUnit.toMap does not write them.
        return new ScriptJob(toMap());
    }

    /**
     * Ids are regenerated on the copy only; this job keeps its ids.
     */
    public ScriptJob duplicateWithNewIds() {
        ScriptJob newJob = copy();
        newJob.regenerateIds();
        return newJob;
    }

    /**
     * Changes ids in place on this job and on each unit it holds; scripts, targets and unit
     * numbers stay as they were.
     */
    public void regenerateIds() {
        this.jobId = UUID.randomUUID();
        this.units
            .forEach((entry) -> {
                ((ScriptUnit) entry).regenerateId();
            });
    }

    // Maps the stored XStream aliases onto the current fields and types
    public static void registerConverters(XStream xStream) {
        // Each field alias takes its name from getDeclaredField, so a renamed or removed field
        // raises NoSuchFieldException instead of registering an alias for a field that does not
        // exist.
        try {
            xStream.aliasField("IZ", ScriptJob.class, ScriptJob.class.getDeclaredField("jobId").getName());
            xStream.aliasField("Ja", ScriptJob.class, ScriptJob.class.getDeclaredField("units").getName());

            xStream.aliasField("Jb", ScriptUnit.class, ScriptUnit.class.getDeclaredField("unitId").getName());
            xStream.aliasField("fJ", ScriptUnit.class, ScriptUnit.class.getDeclaredField("sourceId").getName());
            xStream.aliasField("Jc", ScriptUnit.class, ScriptUnit.class.getDeclaredField("script").getName());
            xStream.aliasField("Jd", ScriptUnit.class, ScriptUnit.class.getDeclaredField("targetFilePath").getName());
            xStream.aliasField("Je", ScriptUnit.class, ScriptUnit.class.getDeclaredField("display").getName());
            xStream.aliasField("IA", ScriptUnit.class, ScriptUnit.class.getDeclaredField("source").getName());
            xStream.aliasField("Jf", ScriptUnit.class, ScriptUnit.class.getDeclaredField("target").getName());
            xStream.aliasField("Jg", ScriptUnit.class, ScriptUnit.class.getDeclaredField("listeners").getName());
            xStream.aliasField("Jh", ScriptUnit.class, ScriptUnit.class.getDeclaredField("unitNumber").getName());

            // XStream field aliases are scoped per class, so reusing "IA" for this class does not
            // clash with the same alias on ScriptUnit.
            xStream.aliasField("IA", UnitDisplayName.class, UnitDisplayName.class.getDeclaredField("source").getName());

            xStream.aliasField("Ji", NumberedUnitRow.class, NumberedUnitRow.class.getDeclaredField("unitNumber").getName());

            xStream.aliasField("Gb", NumberedUnitRow.class, NumberedUnitRow.class.getDeclaredField("unit").getName());
            xStream.aliasField("Jj", NumberedUnitRow.class, NumberedUnitRow.class.getDeclaredField("tabItem").getName());


            xStream.aliasField("Jk", ScriptTarget.class, ScriptTarget.class.getDeclaredField("status").getName());
            xStream.aliasField("Jl", ScriptTarget.class, ScriptTarget.class.getDeclaredField("container").getName());

            xStream.aliasField("Jm", TargetStatus.class, TargetStatus.class.getDeclaredField("invalidPath").getName());
            xStream.aliasField("Jn", TargetStatus.class, TargetStatus.class.getDeclaredField("valid").getName());

            xStream.aliasField("bsa", ExportEntry.class, ExportEntry.class.getDeclaredField("auH").getName());
            xStream.aliasField("boa", ExportEntry.class, ExportEntry.class.getDeclaredField("bOk").getName());


            // Type aliases map stored class names onto the current classes, so serialized data
            // written under those names resolves to these types.
            xStream.aliasType("t3.dataman.gui.h.a.b.a", ScriptJob.class);
            xStream.aliasType("t3.dataman.gui.h.a.b.b", ScriptUnit.class);
            xStream.aliasType("t3.dataman.gui.h.a.b.d", NumberedUnitRow.class);
            xStream.aliasType("t3.dataman.gui.h.a.b.e", ScriptTarget.class);
            xStream.aliasType("t3.dataman.gui.h.a.b.f", TargetStatus.class);

            xStream.aliasType("t3.utils.export.u", ExportContainer.class);
            xStream.aliasType("t3.utils.export.w", ExportEntry.class);

        } catch (NoSuchFieldException e) {
            // Registration stops at the first missing field: aliases added before it remain, later
            // ones are skipped, and the error is only logged.
            Logger.error(e, "Field not found");
        }


    }

}
