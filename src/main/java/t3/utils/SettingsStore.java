package t3.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Reads and writes settings files: one Map each, written with XStream, so the stored maps, sets
 * and values come back with their own classes.
 */
public class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore instance() {
        return INSTANCE;
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public Map load(Path path) {
        if (!Files.exists(path)) {
            return null;
        }
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return (Map) XmlSupport.xstream().fromXML(in);
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Cannot read settings {}", path);
            return null;
        }
    }

    public boolean save(Path path, Map map) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                XmlSupport.xstream().toXML(map, out);
            }
            return true;
        } catch (IOException e) {
            Logger.error(e, "Cannot write settings {}", path);
            return false;
        }
    }
}
