/*
 * Publisher for this component set: the constructor gives the base ScriptAssetPublisher a bundle
 * for the PelneVan resource name, and the pre-publish hook only delegates to the base.
 */
package com.almenix.nfxcomp.pelnevan;

import com.almenix.nfc.api.PublishGen;

import pelnevan.BundleStrings;
import pelnevan.ScriptAssetPublisher;

public class PelneVanPublish extends ScriptAssetPublisher {

    public PelneVanPublish() {
        super(new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan"));
    }

    @Override
    public final void onPrePublish(final PublishGen sitePublish) {
        super.onPrePublish(sitePublish);
    }

    public static final long serialVersionUID = -8120891738062934764L;
}
