// Stand-in for the site-design program's API, not the real thing: one component placed on a page.
package com.almenix.nfc.api;

public class ComponentData {

    private final ComponentApp instance;

    ComponentData(ComponentApp instance) {
        this.instance = instance;
    }

    /** The component's class name. */
    public String getComponentName() {
        return instance.getClass().getName();
    }

    public ComponentApp getInstance() {
        return instance;
    }
}
