package t3.utils.tasks.registry;

import java.util.UUID;

/**
 * A background task while it runs.
 */
public class RunningTask
{
    private final UUID id = UUID.randomUUID();

    public UUID getId()
    {
        return id;
    }
}
