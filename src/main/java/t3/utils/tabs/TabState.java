package t3.utils.tabs;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.AppFeature;
import t3.utils.tab.ui.common.TabType;

/**
 * What a feature tab keeps between runs of the program. {@link #toMap()} writes it with its type and
 * version; the subclass's map constructor reads it back. A map of another version is not read.
 */
public abstract class TabState {
    private static final String TYPE = "type";
    private static final String VERSION = "version";

    private final Map<String, Object> values = new HashMap<>();

    protected TabState() {
    }

    protected TabState(Map map) {
        if (Objects.equals(map.get(VERSION), getVersion())) {
            values.putAll(map);
        }
    }

    public abstract int getVersion();

    /**
     * The name the state is saved under, which picks the class it is restored with.
     */
    public abstract String getType();

    public abstract AppFeature getAppFeature();

    public abstract Tab createTab(TabType tabType);

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Map toMap() {
        Map<String, Object> map = new HashMap<>(values);
        map.put(TYPE, getType());
        map.put(VERSION, getVersion());
        return map;
    }
}
