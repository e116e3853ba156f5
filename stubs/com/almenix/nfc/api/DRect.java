// Stand-in for the site-design program's API, not the real thing: the box a component is
// dropped into. Nothing here reads it.
package com.almenix.nfc.api;

public class DRect {
}
