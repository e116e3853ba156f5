// Stand-in for the site-design program's API, not the real thing: the program's settings.
package com.almenix.nfc.api;

import java.io.File;

public class DFusion {

    /**
     * The setting of that name, read from the system properties. nfx.profilespath defaults to
     * the folder nfx-profiles under the temporary folder, which is made if missing.
     */
    public String GetProperty(String name) {
        if (name.equals("nfx.profilespath")) {
            File profiles = new File(System.getProperty(name,
                    new File(System.getProperty("java.io.tmpdir"), "nfx-profiles").getPath()));
            profiles.mkdirs();
            return profiles.getPath();
        }
        return System.getProperty(name);
    }
}
