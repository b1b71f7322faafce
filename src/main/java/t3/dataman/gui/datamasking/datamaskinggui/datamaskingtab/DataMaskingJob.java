package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.common.SerializationException;
import t3.utils.Observable;
import t3.utils.Observer;
import utils.connman.ConnectionClient;
import utils.connman.ConnectionMeta;
import utils.connman.ConnectionRegistry;

/**
 * Data masking job, which groups all masking units,
 * their sources and their targets
 */
public class DataMaskingJob implements Observable, Observer {
    /**
     * toMap writes this value. fromMap accepts it and any lower version.
     */
    private final static int CURRENT_VERSION = 2;

    private UUID id;
    UUID sourceConnectionId;
    UUID targetConnectionId;
    /**
     * Order matters: addUnits inserts by index, the move methods reorder this list, and toMap
     * saves it in this order.
     */
    private final List<DataMaskingUnit> units = new ArrayList<>();

    private MaskingUnitsView view;

    private final List<Observer> observers = new ArrayList<>();

    public DataMaskingJob() {
        // A new job gets a random id.
        this.id = UUID.randomUUID();
    }

    public DataMaskingJob(UUID id) {
        this.id = id;
    }

    /**
     * Getters
     */

    public UUID getId() {
        return id;
    }

    public UUID getSourceConnectionId() {
        return sourceConnectionId;
    }

    public UUID getTargetConnectionId() {
        return targetConnectionId;
    }

    /**
     * The connection is pushed to every unit's source so units stay in step with the job.
     * Observers are then notified once.
     */
    public void setSourceConnectionId(UUID sourceConnectionId) {
        this.sourceConnectionId = sourceConnectionId;
        for (DataMaskingUnit unit : units) {
            unit.source.setConnectionId(sourceConnectionId);
        }
        this.notifyObservers();
    }

    /**
     * The same applies to targets: every unit's target is updated before the single notification.
     */
    public void setTargetConnectionId(UUID targetConnectionId) {
        this.targetConnectionId = targetConnectionId;
        for (DataMaskingUnit unit : units) {
            unit.target.setConnectionId(targetConnectionId);
        }
        this.notifyObservers();
    }

    /**
     * Adds the unit to the unit list
     *
     * @param unit  the unit to be added.
     */
    public void addUnit(DataMaskingUnit unit) {
        units.add(unit);
        notifyObservers();
    }

    /**
     * Returns the total units
     *
     * @return the unit list.
     */
    public List getUnits() {
        // Returns a read-only view. Changes go through the add, move and remove methods.
        return Collections.unmodifiableList(units);
    }

    /**
     * Adds the units to unit list
     *
     * @param u         unit list to be added.
     * @param index     index to add units to.
     */
    public void addUnits(List u, int index) {
        // index must be between 0 and size(), or addAll throws IndexOutOfBoundsException. An empty
        // list changes nothing and sends no notification.
        if (units.addAll(index, u)) {
            notifyObservers();
        }
    }

    /**
     * Moves the units to unit list
     *
     * @param u         unit list to be moved.
     * @param before    unit where u should be moved before.
     */
    public void moveUnitsBefore(List u, DataMaskingUnit before) {
        // Reorders in place without calling notifyObservers.
        t3.utils.ListUtils.moveBefore(units, u, before);
    }

    /**
     * Moves the units to unit list
     *
     * @param u         unit list to be moved.
     * @param after     unit where u should be moved after.
     */
    public void moveUnitsAfter(List u, DataMaskingUnit after) {
        t3.utils.ListUtils.moveAfter(units, u, after);
    }

    /**
     * Removes the unit from unit list
     *
     * @param unit  unit to be removed.
     */
    public void removeUnit(DataMaskingUnit unit) {
        // Observers are notified only if the unit was present.
        if (units.remove(unit)) {
            notifyObservers();
        }
    }

    /**
     * Removes the units from unit list
     *
     * @param u  unit list to be removed.
     */
    public void removeUnits(List u) {
        if (units.removeAll(u)) {
            notifyObservers();
        }
    }

    /**
     * Returns the enabled units
     *
     * @return the unit list.
     */
    public List getEnabledUnits() {
        // Returns a new list, so later changes to the job do not affect it.
        return units.stream().filter(DataMaskingUnit::isEnabled).collect(Collectors.toList());
    }

    /**
     * Returns masking units flagged
     *
     * @return masking units flagged.
     */
    public List getFlaggedUnits() {
        return units.stream().filter(DataMaskingUnit::isFlagged).collect(Collectors.toList());
    }

    /**
     * Checks if Data Masking settings are valid, to correctly run a Data Masking operation
     *
     * @param sourceClient client to access source
     * @param targetClient client to access target
     * @param unitsToRun which units are to be run
     * @return the issues that have been found
     */
    public List<ValidationIssue> validate(ConnectionClient sourceClient, ConnectionClient targetClient, List<DataMaskingUnit> unitsToRun) {
        // All issues are collected rather than stopping at the first one, so every problem can be
        // reported together.
        List<ValidationIssue> errors = new ArrayList<>();

        // Check Source Connection is valid
        UUID sourceConnectionId = getSourceConnectionId();

        if(sourceConnectionId == null) {
            errors.add(new ValidationIssue("No source connection provided", "Please select a MongoDB source connection"));
        } else {
            // Try to retrieve it from connection manager
            ConnectionMeta connection = ConnectionRegistry.getInstance().getConnection(sourceConnectionId);
            if(connection == null) {
                errors.add(new ValidationIssue("Failed to retrieve connection",
                        "The source connection set for this Data Masking operation is no longer saved in the connection manager. Please select a valid MongoDB source connection."));
            }
        }

        // Check Target Connection is valid
        UUID targetConnectionId = getTargetConnectionId();

        if(targetConnectionId == null) {
            errors.add(new ValidationIssue("No target connection provided", "Please select a MongoDB target connection"));
        } else {
            // Try to retrieve it from connection manager
            ConnectionMeta connection = ConnectionRegistry.getInstance().getConnection(targetConnectionId);
            if(connection == null) {
                errors.add(new ValidationIssue("Failed to retrieve connection",
                        "The target connection set for this Data Masking operation is no longer saved in the connection manager. Please select a valid MongoDB target connection."));
            }
        }

        // Check there are Data Masking units to run
        if (unitsToRun.isEmpty()) {
            errors.add(new ValidationIssue("No data masking units", "There are no data masking units to be run"));
        }

        // Validate the Data Masking Operation for each DM Unit
        for(DataMaskingUnit du : unitsToRun) {
            errors.addAll(du.validate(sourceClient, targetClient));
        }

        return errors;
    }

    public DataMaskingJob copy() {
        try {
            // The copy is made by a toMap/fromMap round trip and keeps the same id. Returns null
            // if deserialization fails.
            return fromMap(this.toMap());
        } catch (SerializationException e) {
            Logger.error(e);
            return null;
        }
    }

    public DataMaskingJob copyWithNewId() {
        DataMaskingJob copy = copy();
        copy.id = UUID.randomUUID();
        return copy;
    }

    public void resetId() {
        this.id = UUID.randomUUID();
    }

    private static String uuidToString(UUID uuid) {
        if (uuid == null) {
            // A null id becomes "" so the key is always written. parseUuid turns blank text back
            // into null.
            return "";
        }
        return uuid.toString();
    }

    private static UUID parseUuid(String uuid) {
        // Blank or null text gives null. Any other text must be a valid UUID, or UUID.fromString
        // throws IllegalArgumentException.
        if (StringUtils.isBlank(uuid) || uuid == null) {
            return null;
        }
        return UUID.fromString(uuid);
    }

    public MaskingUnitsView getView() {
        return view;
    }

    public void setView(MaskingUnitsView view) {
        this.view = view;
    }

    /**
     * Returns false when the source is unset, and true only when both ids are set and equal.
     */
    public boolean hasSameConnections() {
        if (sourceConnectionId == null) {
            return false;
        }
        return sourceConnectionId.equals(targetConnectionId);
    }

    public static DataMaskingJob fromMap(Map map) {
        // "version" must be present as an Integer. A missing key fails the unboxing with
        // NullPointerException.
        int version = (int) map.get("version");
        // Maps written by any version up to CURRENT_VERSION are read. Newer ones reach the
        // SerializationException below.
        if(version <= CURRENT_VERSION){
            DataMaskingJob dmjb;
            // A map without an id gets a fresh random one.
            if (null != map.get("id")) {
                dmjb = new DataMaskingJob(parseUuid((String) map.get("id")));
            } else {
                dmjb =  new DataMaskingJob(UUID.randomUUID());
            }

            dmjb.sourceConnectionId = parseUuid((String) map.get("sourceConnectionId"));
            dmjb.targetConnectionId = parseUuid((String) map.get("targetConnectionId"));

            try {
                // Unmodifiable exception may be thrown here
                List<DataMaskingUnit> units = ((List<Map>) (map.get("dmUnits"))).stream()
                        .map( dum -> DataMaskingUnit.fromMap(dmjb, dum))
                        .collect(Collectors.toList());

                dmjb.units.addAll(units);
                return dmjb;
            } catch (UnsupportedOperationException e) {
                Logger.error(e);
            }
        }
        throw new SerializationException("DataMaskingJob: invalid file version: " + version);
    }

    public Map toMap() {
        Map map = new HashMap();

        map.put("version", CURRENT_VERSION);

        // Ids are stored as strings, with null stored as "".
        map.put("id", uuidToString(id));
        map.put("sourceConnectionId", uuidToString(sourceConnectionId));
        map.put("targetConnectionId", uuidToString(targetConnectionId));

        // Units are written in list order, so fromMap restores the same order.
        map.put("dmUnits", units.stream().map(DataMaskingUnit::toMap).collect(Collectors.toList()));

        return map;
    }


    public String getSummary() {
        ConnectionMeta connection = ConnectionRegistry.getInstance().getConnection(getSourceConnectionId());
        StringBuilder sb = new StringBuilder();
        sb.append("Data Masking")
                .append("\n\n")
                .append("Source connection (MongoDB):\n\t")
                .append(connection != null ? connection.getName() : "<Connection not found>");
        sb.append("\n\nConfiguration\n");
        // Only the first 10 units are listed. For example, with 12 units there are 10 lines
        // followed by "And more (total 12 data masking units)".
        int limit = 10;
        sb.append(units.stream()
                .limit(limit)
                .map(u -> String.format("%s \u2192 %s", getSourceName(u), getTargetName(u)))
                .map(s -> "\t" + s)
                .collect(Collectors.joining("\n")))
        ;

        if (units.size() > limit) {
            sb.append("\nAnd more (total ").append(units.size()).append(" data masking units)");
        }

        return sb.toString();
    }

    private static String getTargetName(DataMaskingUnit u) {
        return u.getTarget().getDatabase() + "." + u.getTarget().getCollection();
    }

    private static String getSourceName(DataMaskingUnit u) {
        return u.getSource().getDatabase() + "." + u.getSource().getCollection();
    }

    /**
     * Observer
     */

    @Override
    public void onObservableChanged(Object observable) {
        // Any non-null change from an observed object is passed on to this job's observers.
        if(observable != null){
            this.notifyObservers();
        }
    }

    @Override
    public void addObserver(Observer observer) {
        // Duplicates are allowed: an observer added twice is notified twice, and remove takes out
        // one occurrence.
        Objects.requireNonNull(observer, "Cannot add observer: observer is null");
        observers.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        Objects.requireNonNull(observer, "Cannot remove observer: observer is null");
        observers.remove(observer);
    }

    @Override
    public void notifyObservers() {
        // Observers must not add or remove observers inside onObservableChanged, or the ArrayList
        // iterator throws ConcurrentModificationException.
        for (Observer observer : observers) {
            observer.onObservableChanged(this);
        }
    }
}
