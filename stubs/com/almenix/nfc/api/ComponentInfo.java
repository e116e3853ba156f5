// Stand-in for the site-design program's API, not the real thing: looks up placed components.
package com.almenix.nfc.api;

import java.util.Vector;

public class ComponentInfo {

    /**
     * The components placed on the page. Only page view components exist here, so the kind is
     * not looked at.
     */
    public ComponentData[] getPlacedComponents(int kind, DNode page) {
        Vector components = page.getComponents();
        ComponentData[] datas = new ComponentData[components.size()];
        for (int i = 0; i < datas.length; i++) {
            datas[i] = new ComponentData((ComponentApp) components.elementAt(i));
        }
        return datas;
    }
}
