// Stand-in for the site-design program's API, not the real thing: an object drawn on a layout,
// with the HTML written before and after it when the page is published.
package com.almenix.nfc.api;

import java.io.Serializable;

public class DDrawObj implements Serializable {

    DLayout layout;
    private String htmlBefore;
    private String htmlAfter;

    public void setHTMLBefore(String html) {
        htmlBefore = html;
    }

    public String getHTMLBefore() {
        return htmlBefore;
    }

    public void setHTMLAfter(String html) {
        htmlAfter = html;
    }

    public String getHTMLAfter() {
        return htmlAfter;
    }

    /** The layout the object was added to, null before that. */
    public DLayout getLayout() {
        return layout;
    }
}
