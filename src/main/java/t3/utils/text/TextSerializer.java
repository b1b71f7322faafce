package t3.utils.text;

import java.util.stream.Collectors;

import t3.utils.document.ArrayField;
import t3.utils.document.DocumentField;
import t3.utils.document.FieldContainer;

/**
 * Writes a field as the text that searches run on: a scalar as its value, an object as
 * {@code { name: value, ... }} and an array as {@code [ value, ... ]}.
 */
public class TextSerializer {

    public String serialize(DocumentField field) {
        if (field instanceof ArrayField) {
            return field.getChildren().stream().map(this::serialize).collect(Collectors.joining(", ", "[ ", " ]"));
        }
        if (field instanceof FieldContainer) {
            return field.getChildren().stream().map(f -> f.getName() + ": " + serialize(f))
                    .collect(Collectors.joining(", ", "{ ", " }"));
        }
        return String.valueOf(field.getValue());
    }
}
