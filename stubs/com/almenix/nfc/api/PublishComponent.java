// Stand-in for the site-design program's API, not the real thing: the base of a component that
// takes part in publishing the whole site.
package com.almenix.nfc.api;

import java.io.File;
import java.util.Vector;

public abstract class PublishComponent {

    /** Called when the component is enabled for the site. */
    public void onEnable(DPublishView view, DAssetManager assets) {
    }

    /** Called before the site is published. */
    public void onPrePublish(PublishGen gen) {
    }

    /** Called after the site is published, with the published pages. */
    public void onPostPublish(Vector pages, PublishGen gen) {
    }

    /** Called when the component is released. */
    public void onFinalize() {
    }

    /** The code base folder, as ComponentApp.getNFXCodeBase(). */
    public String getNFXCodeBase() {
        return new File(System.getProperty("nfx.codebase", "codebase")).getAbsolutePath() + File.separator;
    }
}
