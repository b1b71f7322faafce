/*
 * Holds one unit of a masking job: its source and target collections, its masking rules and
 * configuration, and its enabled and flagged flags. It applies the rules and configuration to
 * documents through mask. Each setter notifies the observers, and the constructor registers the
 * owning job as the first of them, so the job and any open editor follow changes. validate checks
 * a unit for problems and returns them as issues, and toMap and fromMap write and read the same
 * six keys.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import t3.utils.Observable;
import t3.utils.Observer;
import utils.connman.ConnectionClient;

/**
 * One source collection of a data masking job, masked into its target collection: which fields are
 * masked (the rules) and with which method (the configuration). Its job observes it.
 */
public class DataMaskingUnit implements Observable {
    private final DataMaskingJob job;
    MaskingTarget source;
    MaskingTarget target;
    private MaskingRules rules = new MaskingRules();
    private final MaskingConfiguration configuration = new MaskingConfiguration();
    private final UnitEditorContext editorContext = new UnitEditorContext();
    private boolean enabled = true;
    private boolean flagged;
    private final List<Observer> observers = new ArrayList<>();

    public DataMaskingUnit(DataMaskingJob job, MaskingTarget source, MaskingTarget target) {
        this.job = job;
        this.source = source;
        this.target = target;
        // Registering the job here means every later change made through the setters reaches it,
        // for units built by fromMap too.
        addObserver(job);
    }

    public DataMaskingJob getJob() {
        return job;
    }

    public MaskingTarget getSource() {
        return source;
    }

    public MaskingTarget getTarget() {
        return target;
    }

    public void setTarget(MaskingTarget target) {
        this.target = target;
        notifyObservers();
    }

    public MaskingRules getMaskingRules() {
        return rules;
    }

    public void setMaskingRules(MaskingRules rules) {
        this.rules = rules;
        notifyObservers();
    }

    /**
     * @return whether the target is the source collection itself
     */
    public boolean isInPlace() {
        // Lombok's equality covers database, collection and connection id, so a collection of the
        // same name on another connection does not count as in place.
        return target.equals(source);
    }

    public MaskingConfiguration getConfiguration() {
        return configuration;
    }

    public UnitEditorContext getEditorContext() {
        return editorContext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyObservers();
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * @return a copy of the document with the masked fields it has masked
     */
    Document mask(Document document) {
        // Masking works on a new Document built from the argument's entries, so replacing or
        // removing top-level fields leaves the caller's document as it was.
        Document masked = new Document(document);
        for (String field : rules.getFields()) {
            // Fields missing from the document are skipped: with rules {a, b} and a document {a:
            // 1}, only a is masked and no b is added, not even as null.
            if (masked.containsKey(field)) {
                configuration.mask(masked, field);
            }
        }
        return masked;
    }

    /**
     * @param sourceClient the source connection opened; null when it is missing
     */
    public Collection<? extends ValidationIssue> validate(ConnectionClient sourceClient, ConnectionClient targetClient) {
        List<ValidationIssue> issues = new ArrayList<>();
        // Issue texts name the unit as database.collection, for example sales.customers.
        String name = source.getDatabase() + "." + source.getCollection();
        // A null source client skips the existence check; otherwise the collection names of the
        // source database are listed and searched for the source collection.
        if (sourceClient != null && !sourceClient.getDatabase(source.getDatabase()).listCollectionNames()
                .into(new ArrayList<>()).contains(source.getCollection())) {
            issues.add(new ValidationIssue("Source collection not found", "The source collection " + name + " does not exist."));
        }
        if (rules.getFields().isEmpty()) {
            issues.add(new ValidationIssue("No masked fields", "The data masking unit of " + name + " masks no field."));
        }
        // Only Mask in place may write into the source collection itself.
        if (isInPlace() && !rules.isInPlace()) {
            issues.add(new ValidationIssue("Target is the source collection",
                    "The target of the data masking unit of " + name
                            + " is its source collection. Choose another target or mask it in place."));
        }
        return issues;
    }

    public Map toMap() {
        // The keys written here are the ones fromMap reads; source and target nest as maps of
        // their own.
        Map map = new HashMap();
        map.put("source", source.toMap());
        map.put("target", target.toMap());
        map.put("rules", rules.toMap());
        map.put("configuration", configuration.toMap());
        map.put("enabled", enabled);
        map.put("flagged", flagged);
        return map;
    }

    public static DataMaskingUnit fromMap(DataMaskingJob job, Map map) {
        DataMaskingUnit unit = new DataMaskingUnit(job, MaskingTarget.fromMap((Map) map.get("source")),
                MaskingTarget.fromMap((Map) map.get("target")));
        // These fields are assigned directly rather than through the setters, so loading a unit
        // notifies no observer.
        unit.rules = MaskingRules.fromMap((Map) map.get("rules"));
        unit.configuration.fromMap((Map) map.get("configuration"));
        // Both flags must be present as Boolean values, since they are cast and unboxed.
        unit.enabled = (Boolean) map.get("enabled");
        unit.flagged = (Boolean) map.get("flagged");
        return unit;
    }

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObservers() {
        // Iterating over a copy lets an observer add or remove observers while it is being
        // notified without disturbing this loop.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onObservableChanged(this);
        }
    }
}
