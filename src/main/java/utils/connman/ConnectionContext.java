package utils.connman;

/**
 * A registry of saved connections, as the resource tree moves its items.
 */
public interface ConnectionContext {
}
