/*
 * Holds the single date used for fixed-date masking and moves it to and from a configuration map
 * as text. toMap writes Date.toString(), and fromMap parses that text back, using the zone stored
 * under the timezone key when one is present.
 */
package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.pmw.tinylog.Logger;

/**
 * Information needed to generate a Fixed date
 */
public class FixedDateInfo implements DMConfigurationInfo {
    /**
     * Starts at the masking default until a map or a setter replaces it.
     */
    private Date fixedDate = MaskingDefaults.DEFAULT_DATE;

    public Date getFixedDate() {
        return fixedDate;
    }

    public void setFixedDate(Date fixedDate) {
        this.fixedDate = fixedDate;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FixedDateInfo)) return false;
        FixedDateInfo that = (FixedDateInfo) other;
        return fixedDate.equals(that.fixedDate);
    }

    @Override
    public void fromMap(Map map) {
        Object date = map.get("fixedDate");
        Object timezone = map.get("timezoneRandomDate");

        // Pattern and US locale target the field layout of Date.toString(), which is what toMap
        // writes.
        SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US);
        // Without a timezone entry, parsing uses the JVM default zone.
        if(timezone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone((String) timezone));
        }

        // A missing date keeps the current value. A parse failure is logged and also leaves the
        // value unchanged.
        if(date != null) {
            try {
                setFixedDate(sdf.parse((String) date));
            } catch (ParseException pe) {
                Logger.error(pe);
            }
        }
    }

    @Override
    public void toMap(Map map) {
        // Only the date is written, with no timezone entry.
        map.put("fixedDate", getFixedDate().toString());
    }
}
