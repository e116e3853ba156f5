// Stand-in for the site-design program's API, not the real thing: the site publish run.
// Nothing here calls it.
package com.almenix.nfc.api;

public class PublishGen {
}
