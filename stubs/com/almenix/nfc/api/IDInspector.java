// Stand-in for the site-design program's API, not the real thing: the property inspector.
// Nothing here calls it.
package com.almenix.nfc.api;

public class IDInspector {
}
