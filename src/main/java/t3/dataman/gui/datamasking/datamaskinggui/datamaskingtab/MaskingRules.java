package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Which fields of the source documents a unit masks, and whether the masked documents replace
 * the source ones (in-place mode) or go to a separate target.
 */
public class MaskingRules {
    private final Set<String> fields = new LinkedHashSet<>();
    private boolean inPlace;

    /**
     * @return an independent copy
     */
    public MaskingRules copy() {
        MaskingRules copy = new MaskingRules();
        copy.fields.addAll(fields);
        copy.inPlace = inPlace;
        return copy;
    }

    public void useInPlaceMode() {
        inPlace = true;
    }

    public void useSeparateTargetMode() {
        inPlace = false;
    }

    public boolean isInPlace() {
        return inPlace;
    }

    /**
     * @return the names of the masked top-level fields, changeable
     */
    public Set<String> getFields() {
        return fields;
    }

    Map toMap() {
        Map map = new HashMap();
        map.put("fields", new ArrayList<>(fields));
        map.put("inPlace", inPlace);
        return map;
    }

    static MaskingRules fromMap(Map map) {
        MaskingRules rules = new MaskingRules();
        rules.fields.addAll((List<String>) map.get("fields"));
        rules.inPlace = (Boolean) map.get("inPlace");
        return rules;
    }
}
