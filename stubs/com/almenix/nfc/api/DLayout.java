// Stand-in for the site-design program's API, not the real thing: a page layout, holding the
// draw objects on the page and the HTML written at the top of its file.
package com.almenix.nfc.api;

import java.io.Serializable;
import java.util.Vector;

public class DLayout implements Serializable {

    private String htmlAtTop;
    private Vector objects = new Vector();

    public void setHTMLAtTopOfFile(String html) {
        htmlAtTop = html;
    }

    public String getHTMLAtTopOfFile() {
        return htmlAtTop;
    }

    /** Puts a draw object on the layout; the object then belongs to it. */
    public void AddObject(DDrawObj obj) {
        objects.addElement(obj);
        obj.layout = this;
    }

    /** The draw objects on the layout, in the order they were added. */
    public Vector getObjects() {
        return objects;
    }
}
