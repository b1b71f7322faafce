package t3.utils.sqlexport.mongomappings;

/**
 * How a mapped table relates to the table of its parent document.
 */
public abstract class Relationship implements Cloneable
{
    public Relationship copy()
    {
        try {
            return (Relationship) clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
