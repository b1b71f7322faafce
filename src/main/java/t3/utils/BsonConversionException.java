package t3.utils;

/**
 * A document that cannot be converted to the value asked for.
 */
public class BsonConversionException extends Exception {
    public BsonConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
