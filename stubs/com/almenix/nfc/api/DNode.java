// Stand-in for the site-design program's API, not the real thing: a page of the small in-memory
// site. A DNode is a handle; two handles on the same page are equal.
package com.almenix.nfc.api;

import java.util.Vector;

public class DNode {

    private static class Page {
        String name;
        String extension = ".html";
        Page parent;
        Vector children = new Vector();
        Vector components = new Vector();
        DLayout layout = new DLayout();

        Page(String name, Page parent) {
            this.name = name;
            this.parent = parent;
        }
    }

    // Until a site is made, the site is a lone home page "index".
    private static Page home = new Page("index", null);
    private static Page current = home;

    private final Page page;

    /** The page being edited. */
    public DNode() {
        this(current);
    }

    private DNode(Page page) {
        this.page = page;
    }

    /**
     * Opens a new site holding only a home page of that name, which becomes the current page.
     * The old site's pages, placed components and assets are gone.
     */
    public static DNode createHome(String name) {
        home = new Page(name, null);
        current = home;
        DAssetManager.clear();
        return new DNode(home);
    }

    /** Adds a page below this one, after its other children. */
    public DNode addChild(String name) {
        Page child = new Page(name, page);
        page.children.addElement(child);
        return new DNode(child);
    }

    /** Makes the page the one being edited. */
    public static void setCurrent(DNode node) {
        current = node.page;
    }

    /** Places a component on this page. */
    public void place(ComponentApp app) {
        page.components.addElement(app);
    }

    /** Takes a component off this page. */
    public void remove(ComponentApp app) {
        page.components.removeElement(app);
    }

    /** The page's layout: what the page holds when published. */
    public DLayout getLayout() {
        return page.layout;
    }

    public DNode getHomeNode() {
        return new DNode(home);
    }

    public int getNumberOfChildren() {
        return page.children.size();
    }

    /** The first child page, null if there is none. */
    public DNode getFirstChildNode() {
        return page.children.isEmpty() ? null : new DNode((Page) page.children.firstElement());
    }

    /** The next page under the same parent, null if there is none. */
    public DNode getNextSiblingNode() {
        if (page.parent == null) {
            return null;
        }
        Vector siblings = page.parent.children;
        int next = siblings.indexOf(page) + 1;
        return next < siblings.size() ? new DNode((Page) siblings.elementAt(next)) : null;
    }

    Vector getComponents() {
        return page.components;
    }

    /** The page file relative to the site root, e.g. "./members.php". */
    String getLocation() {
        return "./" + page.name + page.extension;
    }

    String getExtension() {
        return page.extension;
    }

    void setExtension(String extension) {
        page.extension = extension;
    }

    public boolean equals(Object o) {
        return o instanceof DNode && ((DNode) o).page == page;
    }

    public int hashCode() {
        return page.hashCode();
    }

    public String toString() {
        return page.name;
    }
}
