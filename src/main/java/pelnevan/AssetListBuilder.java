/*
 * Collects form fields from settings keys numbered from zero under a prefix and stops at the first
 * missing number. For prefix a with keys a.0.x, a.1.y and a.3.z, only a.0 and a.1 become fields.
 */
package pelnevan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

public final class AssetListBuilder {
    public static final ElementSettings buildAssetList(String pattern, BundleStrings settings) {
        Collection fields = new ArrayList();
        ElementSettings elementGroup = new ElementSettings();

        elementGroup.displayMode = 2;
        elementGroup.fields = fields;

        int idx = 0;
        boolean found = true;

        // The dot keeps prefix a from matching keys such as ab.0.
        pattern += ".";

        while (found) {
            found = false;

            for ( Enumeration e = settings.getKeys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();

                if ( key.startsWith( pattern + idx ) ) {
                    fields.add(FormFieldFactory.create(pattern + idx, settings));

                    found = true;
                    idx++;
                    break;
                }
            }
        }

        return elementGroup;
    }
}
