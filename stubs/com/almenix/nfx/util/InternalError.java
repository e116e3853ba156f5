// Stand-in for the site-design program's libraries, not the real thing: an error inside them.
package com.almenix.nfx.util;

public class InternalError extends RuntimeException {
}
