/*
 * Implemented by types that can give their contents as a Map.
 */
package t3.utils.gui.data.model.map.convert;

import java.util.Map;

public interface MapConvertible {
    Map toMap();
}
