// Stand-in for the site-design program's libraries, not the real thing: reads a stored value,
// here from the user's java.util.prefs instead of the system registry. It holds no value itself.
package com.almenix.nfxcomp.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistryUtil {

    /**
     * The value valueName under the key (a backslash path such as "Software\\Maker\\Product"),
     * or def where there is none.
     */
    public static String readValue(String key, String valueName, String def) {
        String path = key.replace('\\', '/').replaceAll("/+", "/").replaceAll("^/|/$", "");
        try {
            Preferences root = Preferences.userRoot();
            return root.nodeExists(path) ? root.node(path).get(valueName, def) : def;
        } catch (BackingStoreException e) {
            return def;
        }
    }
}
