package t3.utils.format;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Points in time as the user reads them: local date and time.
 */
public final class TimeFormat {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    private TimeFormat() {
    }

    /**
     * @return the local date and time, "" for null
     */
    public static String format(Instant time) {
        return time == null ? "" : FORMAT.format(time);
    }
}
