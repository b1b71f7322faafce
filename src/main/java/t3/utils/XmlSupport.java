package t3.utils;

import com.thoughtworks.xstream.XStream;

import t3.dataman.gui.model.ScriptJob;
import t3.utils.document.DocumentField;
import t3.utils.document.DocumentRoot;

/**
 * The XStream that settings and stored objects are written and read with. It knows the aliases of
 * the older stored forms.
 */
public final class XmlSupport {
    private XmlSupport() {
    }

    public static XStream xstream() {
        XStream xstream = new XStream();
        xstream.allowTypesByWildcard(new String[]{"t3.**", "java.**", "org.bson.**"});
        DocumentField.registerConverters(xstream);
        DocumentRoot.registerConverters(xstream);
        ScriptJob.registerConverters(xstream);
        return xstream;
    }
}
