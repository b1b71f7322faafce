package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.HashMap;
import java.util.Map;

import org.bson.Document;

/**
 * The masking method of a unit, applied to each of its masked fields, and the method's settings.
 */
public class MaskingConfiguration {
    private ComboOption option = ComboOption.FIXED_DATE;
    private final FixedDateInfo fixedDate = new FixedDateInfo();

    public void setOption(ComboOption option) {
        this.option = option;
    }

    public ComboOption getOption() {
        return option;
    }

    public FixedDateInfo getFixedDate() {
        return fixedDate;
    }

    /**
     * Masks the field of the document, which must have it.
     */
    void mask(Document document, String field) {
        switch (option) {
        case FIXED_DATE -> document.put(field, fixedDate.getFixedDate());
        case NULLIFY -> document.put(field, null);
        case EXCLUDE -> document.remove(field);
        }
    }

    Map toMap() {
        Map map = new HashMap();
        map.put("option", option.name());
        fixedDate.toMap(map);
        return map;
    }

    void fromMap(Map map) {
        option = ComboOption.valueOf((String) map.get("option"));
        fixedDate.fromMap(map);
    }
}
