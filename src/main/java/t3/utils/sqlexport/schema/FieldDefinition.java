package t3.utils.sqlexport.schema;

import java.util.UUID;

/**
 * A named source field of the MongoDB documents with its detected type. The identifier stays the
 * same when the field is renamed.
 */
public class FieldDefinition
{
    private final UUID identifier;

    private final String name;

    private final DetectedField type;

    public FieldDefinition(UUID identifier, String name, DetectedField type)
    {
        this.identifier = identifier;
        this.name = name;
        this.type = type;
    }

    public UUID getIdentifier()
    {
        return identifier;
    }

    public String getName()
    {
        return name;
    }

    public DetectedField getType()
    {
        return type;
    }
}
