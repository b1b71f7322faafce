package t3.utils.sqlexport.mongomappings;

/**
 * A mapping that can be embedded into the parent table or detached from it.
 */
public interface RelationshipMapping
{
    void setObjectRelationship(ObjectRelationship relationship);
}
