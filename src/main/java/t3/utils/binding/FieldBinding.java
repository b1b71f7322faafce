package t3.utils.binding;

/**
 * What a document field is bound to.
 */
public interface FieldBinding {
}
