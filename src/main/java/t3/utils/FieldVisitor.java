package t3.utils;

import t3.utils.document.DocumentField;

/**
 * Evaluates a document field to a value.
 */
public interface FieldVisitor {
    Object visit(DocumentField field);
}
