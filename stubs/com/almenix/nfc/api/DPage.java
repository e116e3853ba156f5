// Stand-in for the site-design program's API, not the real thing: the page being edited.
package com.almenix.nfc.api;

public class DPage {

    /** The file extension of the page being edited (".html" for a new page). */
    public String getExtension() {
        return new DNode().getExtension();
    }

    public void setExtension(String extension) {
        new DNode().setExtension(extension);
    }
}
