// Stand-in for the site-design program's libraries, not the real thing: reports a component's
// errors. Nothing here calls it.
package com.almenix.nfx.util;

public class ComponentExceptionHandler {

    public ComponentExceptionHandler(Object owner) {
    }
}
