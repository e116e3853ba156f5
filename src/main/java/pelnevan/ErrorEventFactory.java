/*
 * Turns a block of bundle keys that share one prefix into one error event. The prefix plus a dot
 * is joined to each key suffix. KIND chooses the subclass to build and what VALUE fills in. Then
 * name, label, message, css, active and locked are read onto whichever object was chosen.
 */
package pelnevan;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds one error event from the bundle keys under a prefix such as FIELD.T.ERROREVENT.0; KIND
 * picks the class, a missing or unknown kind gives a plain ComponentProperties.
 */
public final class ErrorEventFactory {

    public static final ComponentProperties createEvent(String prefix, BundleStrings bundleStrings) {
        // With prefix FIELD.T.ERROREVENT.0 the key is FIELD.T.ERROREVENT.0. and the kind comes
        // from FIELD.T.ERROREVENT.0.KIND; every later lookup appends its suffix to this same key.
        String key = new StringBuffer().append(prefix).append(".").toString();
        String kind = bundleStrings.getStringOrDefault(new StringBuffer().append(key).append("KIND").toString(), "");
        // VALUE defaults to 0 when absent; it is read for every kind but used only by MINLENGTH,
        // MAXLENGTH, MAXELEMENTS and MAXSIZE.
        int value = bundleStrings.getInt(new StringBuffer().append(key).append("VALUE").toString(), 0);
        ComponentProperties event;
        if ("MINLENGTH".equals(kind)) {
            MinimumLengthErrorEvent minimumLength = new MinimumLengthErrorEvent();
            minimumLength.minimumLength = value;
            event = minimumLength;
        } else if ("MAXLENGTH".equals(kind)) {
            MaximumLengthErrorEvent maximumLength = new MaximumLengthErrorEvent();
            maximumLength.maximumLength = value;
            event = maximumLength;
        } else if ("MAXELEMENTS".equals(kind)) {
            IndexedOption maximumElements = new IndexedOption();
            maximumElements.maximumElements = value;
            event = maximumElements;
        } else if ("MAXSIZE".equals(kind)) {
            IndexedChoice maximumSize = new IndexedChoice();
            maximumSize.maximumSize = value;
            event = maximumSize;
        } else if ("EXTENSIONS".equals(kind)) {
            SelectComponentProperties extensions = new SelectComponentProperties();
            // The list is comma separated, e.g. "gif, jpg" gives gif and jpg.
            Vector options = new Vector();
            StringTokenizer tokens = new StringTokenizer(bundleStrings.getStringOrDefault(new StringBuffer().append(key).append("EXTENSIONS").toString(), ""), ",");
            // StringTokenizer skips empty pieces between adjacent commas, so "gif,,jpg" gives two
            // entries; a missing EXTENSIONS key gives an empty list.
            while (tokens.hasMoreTokens()) {
                options.add(tokens.nextToken().trim());
            }
            extensions.options = options;
            event = extensions;
        } else {
            event = new ComponentProperties();
        }
        // Missing text keys become empty strings and missing flags false, so every shared field is
        // set, even for an unknown kind.
        event.name = bundleStrings.getStringOrDefault(new StringBuffer().append(key).append("NAME").toString(), "");
        event.label = bundleStrings.getStringOrDefault(new StringBuffer().append(key).append("LABEL").toString(), "");
        event.message = bundleStrings.getStringOrDefault(new StringBuffer().append(key).append("MESSAGE").toString(), "");
        event.css = bundleStrings.getStringOrDefault(new StringBuffer().append(key).append("CSS").toString(), "");
        event.active = bundleStrings.getBoolean(new StringBuffer().append(key).append("ACTIVE").toString(), false);
        event.locked = bundleStrings.getBoolean(new StringBuffer().append(key).append("LOCKED").toString(), false);
        return event;
    }
}
