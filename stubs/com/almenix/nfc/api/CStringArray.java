// Stand-in for the site-design program's API, not the real thing: a list of strings handed to
// the inspector.
package com.almenix.nfc.api;

import java.util.Vector;

public class CStringArray {

    private Vector values = new Vector();

    /** Adds a value. */
    public void Set(String value) {
        values.addElement(value);
    }

    public Vector getValues() {
        return values;
    }
}
