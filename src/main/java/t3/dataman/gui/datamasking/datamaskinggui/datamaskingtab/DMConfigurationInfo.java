package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Map;

/**
 * The settings of a masking method, stored in the map of the unit that uses it.
 */
public interface DMConfigurationInfo {
    void fromMap(Map map);

    void toMap(Map map);
}
