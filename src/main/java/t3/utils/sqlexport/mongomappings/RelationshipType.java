/*
 * Pairs each way a mapped table can relate to its parent table with a label, the Relationship
 * class it stands for, a factory that makes a fresh instance, and the mapping classes allowed to
 * use it. Lookups run both ways: forClass turns a relationship object's class back into its
 * constant, createRelationship builds a new one, and isApplicableFor filters the choices offered
 * for a mapping class.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.function.Supplier;

/**
 * The relationships a mapping can have to its parent table, and the mapping classes offering
 * each.
 */
public enum RelationshipType
{
    EMBED("Embed in parent table", ObjectRelationship.Embed.class, ObjectRelationship.Embed::new,
        List.of(ObjectMapping.class)),
    /**
     * Only this constant also admits ArrayRowsMapping, so an array mapped as rows can link only
     * through a parent id held in the child table.
     */
    LINK_ON_CHILD("Link: child table holds the parent id", LinkRelationship.OnChild.class,
        LinkRelationship.OnChild::new, List.of(ObjectMapping.class, ArrayRowsMapping.class)),
    LINK_ON_PARENT("Link: parent table holds the child id", LinkRelationship.OnParent.class,
        LinkRelationship.OnParent::new, List.of(ObjectMapping.class)),
    DETACH("Own table without link", ObjectRelationship.Detach.class, ObjectRelationship.Detach::new,
        List.of(ObjectMapping.class));

    private final String displayText;

    private final Class<? extends Relationship> relationshipClass;

    private final Supplier<Relationship> factory;

    private final List<Class<?>> mappingClasses;

    RelationshipType(String displayText, Class<? extends Relationship> relationshipClass,
        Supplier<Relationship> factory, List<Class<?>> mappingClasses)
    {
        this.displayText = displayText;
        this.relationshipClass = relationshipClass;
        this.factory = factory;
        this.mappingClasses = mappingClasses;
    }

    /**
     * The type of the given relationship class, or null.
     */
    public static RelationshipType forClass(Class<? extends Relationship> cls)
    {
        // Classes are compared by identity, so a subclass of a listed relationship class finds no
        // constant and gets null; isApplicableFor likewise matches only the exact mapping classes
        // listed.
        for (RelationshipType t : values())
            if (t.relationshipClass == cls)
                return t;
        return null;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public Class<?> getRelationshipClass()
    {
        return relationshipClass;
    }

    public Relationship createRelationship()
    {
        return factory.get();
    }

    public boolean isApplicableFor(Class<?> mappingClass)
    {
        return mappingClasses.contains(mappingClass);
    }
}
