package t3.sharing;

/**
 * The kind of item a sharing tree is used for: the copy trees show that kind and word their copy
 * options for it.
 */
public enum ConnectionType {
    MONGODB_CONNECTION,
    SQL_CONNECTION,
    TASK,
    UNKNOWN
}
