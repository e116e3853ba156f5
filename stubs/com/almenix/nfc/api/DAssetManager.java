// Stand-in for the site-design program's API, not the real thing: the asset table of the open
// site. Every instance shares the one table; ids start at 1.
package com.almenix.nfc.api;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

public class DAssetManager implements Serializable {

    // Element id - 1 is the asset with that id: a file name or a page (DNode); null once removed.
    private static Vector assets = new Vector();
    // How many components own each asset: CopyAsset adds one, RemoveAsset takes one away.
    private static Vector owners = new Vector();
    // The site folder a file asset is published to ("" for a page or the site root).
    private static Vector folders = new Vector();

    static void clear() {
        assets = new Vector();
        owners = new Vector();
        folders = new Vector();
    }

    private static int add(Object asset, String folder) {
        assets.addElement(asset);
        owners.addElement(Integer.valueOf(1));
        folders.addElement(folder.replace("/", ""));
        return assets.size();
    }

    private static Object get(int id) {
        return id < 1 || id > assets.size() ? null : assets.elementAt(id - 1);
    }

    public int AddAsset(String file, String type, String folder) {
        return add(file, folder);
    }

    /** The id of a page; the same page always gets the same id. -1 for no page. */
    public int AddAsset(DNode page) {
        if (page == null) {
            return -1;
        }
        int id = assets.indexOf(page) + 1;
        return id > 0 ? id : add(page, "");
    }

    /** A file wanted only while the site is published. */
    public int AddTempAsset(String file, String type, String folder) {
        return add(file, folder);
    }

    /** The asset goes with its last owner. */
    public void RemoveAsset(int id) {
        if (get(id) != null) {
            int left = ((Integer) owners.elementAt(id - 1)).intValue() - 1;
            owners.setElementAt(Integer.valueOf(left), id - 1);
            if (left == 0) {
                assets.setElementAt(null, id - 1);
            }
        }
    }

    /** One more owner of the asset, such as a pasted copy; the same id, -1 for an unknown id. */
    public int CopyAsset(int id) {
        if (get(id) == null) {
            return -1;
        }
        owners.setElementAt(Integer.valueOf(((Integer) owners.elementAt(id - 1)).intValue() + 1), id - 1);
        return id;
    }

    /** Where the asset is published, e.g. "./members.php" or "./images/logo.gif"; "" if unknown. */
    public String GetAssetLocation(int id, int contextId) {
        Object asset = get(id);
        if (asset == null) {
            return "";
        }
        if (asset instanceof DNode) {
            return ((DNode) asset).getLocation();
        }
        String folder = (String) folders.elementAt(id - 1);
        return "./" + (folder.length() == 0 ? "" : folder + "/") + new File((String) asset).getName();
    }

    /** The location seen from the page contextId; all pages sit in the site root folder. */
    public String GetAssetRelativeLocation(int id, int contextId) {
        return GetAssetLocation(id, contextId);
    }

    /**
     * The host's part of a site publish: copies every file asset to its location under the site
     * folder, spaces in its name published as underscores, as the pages link it.
     */
    public void copyFiles(File site) throws IOException {
        for (int id = 1; id <= assets.size(); id++) {
            if (assets.elementAt(id - 1) instanceof String) {
                File target = new File(site, GetAssetLocation(id, id).replace(' ', '_'));
                target.getParentFile().mkdirs();
                Files.copy(new File((String) assets.elementAt(id - 1)).toPath(), target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The number of assets the site holds. */
    public static int assetCount() {
        int count = 0;
        for (int i = 0; i < assets.size(); i++) {
            if (assets.elementAt(i) != null) {
                count++;
            }
        }
        return count;
    }
}
