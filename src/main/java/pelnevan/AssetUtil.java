package pelnevan;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DFusion;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DPage;

import java.io.File;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;

import org.apache.ecs.html.IMG;

/**
 * Utility class for assets support.
 */
public final class AssetUtil {

    /**
     * Gives asset url for <code>assetIdent</code>.
     * Uses specified <code>assetManager</code>.
     * @param assetIdent asset identification;
     * @param assetManager instance of asset manager;
     * @return full asset url;
     */
    public static final String getAssetUrl(int assetIdent, int index,
                                           DAssetManager assetManager) {
        // The index is passed to GetAssetLocation together with the identifier, and the returned
        // location is the starting point for every rewrite below.
        String location = assetManager.GetAssetLocation(assetIdent, index);

        location = location.replace(' ', '_');
        location = location.replace('\\', '/');

        if (location.indexOf(":/") > 0) {
            location = location.replace(':', '|');
        }

        // A location starting with ".//" keeps "./" plus everything after its first three
        // characters, so ".//img/a.gif" becomes "./img/a.gif".
        if (location.indexOf(".//") == 0) {
            location = new StringBuffer().append("./")
                                         .append(location.substring(3))
                                         .toString();
        } else {
            location = location.replace(':', '/');
        }

        return location;
    }

    /**
     * Gives asset relative location for specified <code>assetId</code>.
     * Uses specified <code>assetManager</code>.
     * @param assetManager asset manager instance;
     * @param assetId asset id;
     * @return asset location
     */
    public static final String getRelativeAssetLocation(DAssetManager assetManager,
                                                        int assetId) {
        // A new DNode is registered through AddAsset, and the value that call returns is the first
        // argument to GetAssetRelativeLocation.
        DNode node = new DNode();

        String url = assetManager.GetAssetRelativeLocation(assetManager.AddAsset(node),
                                                    assetId);

        return url;
    }

    /**
     * Gives profiles path, or the profile path for the given key.
     * @return Profiles folder path.
     */
    public static final String getProfilePath(String componentGuid,
                                              BundleStrings resources) {
        DFusion fusion = new DFusion();
        // With a null guid only the profiles folder is returned. Otherwise the guid's bundle value
        // is appended, or an empty string when the guid has no entry, which leaves a trailing
        // separator.
        if (componentGuid == null)
        return fusion.GetProperty("nfx.profilespath") +
                File.separator + resources.getString("PROFILEDIR");
        else
         return fusion.GetProperty("nfx.profilespath") +
                File.separator + resources.getString("PROFILEDIR") +
                File.separator + resources.getStringOrDefault(componentGuid,"");
    }

    /**
     * Generates html image tag for specified image asset index.
     * @return html string for image tag
     */
    public static final String getImageTag(int assetIndex,
                                           DAssetManager assetManager,
                                           int index) {
        StringWriter writer = new StringWriter();

        // -1 means no image is selected, and the method then returns an empty string instead of a
        // tag.
        if (assetIndex != -1) {
            IMG img = new IMG();
            img.setSrc(getAssetUrl(assetIndex, index, assetManager));
            img.output(writer);
        }

        return writer.toString();
    }

    public static final void setPageExtension(String extension) {
        // The extension is set on a DPage created just for this call.
        DPage page = new DPage();
        page.setExtension(extension);
    }

    public static final String getPrefixedLabel(String key, String prefix,
                                          BundleStrings resources) {
        // The prefix is joined directly to the label with no separator, so "* " and "Name" give "*
        // Name".
        return new StringBuffer().append(prefix)
                                 .append(resources.getString(key))
                                 .toString();
    }

    /**
     * Copies the assets of the given ids.
     * @param assetManager asset manager;
     * @param assets collection to copy assets from.
     */
    public static final void copyAssets(DAssetManager assetManager,
                                        Collection assets) {
        // Every element must be an Integer or the cast throws ClassCastException. An empty
        // collection copies nothing.
        Iterator iterator = assets.iterator();
        while (iterator.hasNext()) {
            Integer assetId = (Integer)iterator.next();
            assetManager.CopyAsset(assetId.intValue());
        }
    }
}
