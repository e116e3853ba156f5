// Stand-in for the site-design program's API, not the real thing: kinds of placed components.
package com.almenix.nfc.api;

public class FusionAttributes {

    /** A component placed in a page's view. */
    public static final int PAGE_VIEW_COMPONENT = 1;
}
