package t3.common;

/**
 * A stored map that cannot be read back.
 */
public class SerializationException extends RuntimeException {
    public SerializationException(String message) {
        super(message);
    }
}
