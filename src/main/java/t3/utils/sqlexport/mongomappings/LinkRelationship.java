package t3.utils.sqlexport.mongomappings;

/**
 * The child rows and the parent row are joined by a key column holding the other side's row id.
 */
public abstract class LinkRelationship extends Relationship
{
    private String keyColumn;

    LinkRelationship(String keyColumn)
    {
        this.keyColumn = keyColumn;
    }

    public String getKeyColumn()
    {
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn)
    {
        this.keyColumn = keyColumn;
    }

    /**
     * The child table holds the parent's row id.
     */
    public static class OnChild extends LinkRelationship
    {
        public OnChild()
        {
            super("parent_id");
        }
    }

    /**
     * The parent table holds the child's row id.
     */
    public static class OnParent extends LinkRelationship
    {
        public OnParent()
        {
            super("child_id");
        }
    }
}
