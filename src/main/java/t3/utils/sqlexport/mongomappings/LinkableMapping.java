package t3.utils.sqlexport.mongomappings;

/**
 * A mapping into its own table that can be linked to the parent table by a key column.
 */
public interface LinkableMapping
{
    void setLinkRelationship(LinkRelationship relationship);
}
