package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Date;

class MaskingDefaults {
    /** The date a fixed date masking writes until another is chosen: 1 January 1970, 00:00 UTC. */
    static final Date DEFAULT_DATE = new Date(0);
}
