package t3.utils.export.sources;

import java.util.Map;

public final class ExportSourceFactory {
    private ExportSourceFactory() {
    }

    /**
     * Rebuilds a source from the map its toMap wrote.
     */
    public static ExportSource create(ExportSourceType type, Map map) {
        // The switch needs a non-null type, and COLLECTION is the enum's only constant.
        switch (type) {
            case COLLECTION:
                return new ExportSource(map);
            default:
                throw new IllegalArgumentException("Unknown source type " + type);
        }
    }
}
