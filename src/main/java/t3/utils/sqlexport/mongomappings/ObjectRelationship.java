package t3.utils.sqlexport.mongomappings;

/**
 * An embedded document either becomes columns of the parent table or a table of its own.
 */
public abstract class ObjectRelationship extends Relationship
{
    /**
     * The document's fields become columns of the parent table, named with the mapping's prefix.
     */
    public static class Embed extends ObjectRelationship
    {
    }

    /**
     * The document becomes a row of its own table, without a link to the parent.
     */
    public static class Detach extends ObjectRelationship
    {
    }
}
