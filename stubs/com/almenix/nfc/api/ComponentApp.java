// Stand-in for the site-design program's API, not the real thing: the base of a component
// placed on a page, with the callbacks the host makes.
package com.almenix.nfc.api;

import java.io.File;
import java.io.Serializable;

public abstract class ComponentApp implements Serializable {

    private String name;

    /** Called once when the component is installed on a page. */
    public String onInstall(DAssetManager assets, String folder) {
        return null;
    }

    /** Called when the component is deleted. */
    public void onFinalize() {
    }

    /** Called when the page that holds the component is published. */
    public void onPublish(DAssetManager assets, int pageAssetId) {
    }

    /** Called when the inspector lists the component's properties. */
    public void onInspect(CStringArray propNames, CStringArray typeNames) {
    }

    /** Called when the inspector shows (mode 1) or edits a property; answers its value. */
    public String PropertyListener(String prop, String value, int mode, int propertyCount, IDInspector inspector) {
        return value;
    }

    /**
     * The component's code base folder: the folder named by the system property nfx.codebase
     * (default "codebase", relative to the working directory), ending in a separator.
     */
    public String getNFXCodeBase() {
        return new File(System.getProperty("nfx.codebase", "codebase")).getAbsolutePath() + File.separator;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
