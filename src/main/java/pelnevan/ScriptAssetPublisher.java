package pelnevan;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DPublishView;
import com.almenix.nfc.api.PublishComponent;
import com.almenix.nfc.api.PublishGen;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Registers script, root and email files as temporary assets before publishing and removes them
 * when finished.
 */
public abstract class ScriptAssetPublisher extends PublishComponent {

  public static final long serialVersionUID = 2153846875934777420L;
  public DAssetManager assetManager;
  public HashMap assetIds;
  public BundleStrings settings;

  public ScriptAssetPublisher(BundleStrings component) {
    this.settings = component;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.almenix.nfc.api.PublishComponent#onEnable(com.almenix.nfc.api.DPublishView,
   *      com.almenix.nfc.api.DAssetManager)
   */
  public final void onEnable(DPublishView pub, DAssetManager asset) {
    assetManager = asset;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.almenix.nfc.api.PublishComponent#onPrePublish(com.almenix.nfc.api.PublishGen)
   */
  public void onPrePublish(PublishGen gen) {

    // A new map on every publish run, keyed by file path, so each file is registered at most once
    // per run.
    assetIds = new HashMap<>();

    String nfcCodeBase = getNFXCodeBase();

    // append the last separator needed for the path if needed.
    if (!nfcCodeBase.endsWith(File.separator))
      nfcCodeBase = nfcCodeBase.concat(File.separator);

    // after having established the codebase, add the
    // component property file to the map first.
    String assetKey = AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", settings);

    if (!assetIds.containsKey(assetKey)) {
      int assetId = assetManager.AddTempAsset(assetKey, "CGI", "scripts");
      assetIds.put(assetKey, new Integer(assetId));
    }
    // get all different types of scripts
    StringTokenizer tokenizer = new StringTokenizer(
        settings.getString("COMPONENTS.XMLTAGNAME"), ",");
    // for all elements
    while (tokenizer.hasMoreTokens()) {

      ComponentStore componentElement = new ComponentStore(tokenizer.nextToken(),
          AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", settings));
      Collection scriptProductVersions = componentElement.scriptVersions();
      // no script versions for this element
      if (scriptProductVersions == null)
        continue;

        // add all files to the asset manager only once...
      for (Iterator scriptVersions = scriptProductVersions.iterator(); scriptVersions.hasNext();) {
        String productId;

        // use the script version as product id; if it is
        // null or the empty string, use the default value PHP
        if ((productId = (String) scriptVersions.next()) == null || productId.length() == 0)
          productId = "PHP";

        // for the given script variant of this element.

        String scriptsFolder = new StringBuffer().append(nfcCodeBase).append("scripts")
            .append(File.separator).append(productId).append(File.separator).toString();

        // get all files in the folder.
        File[] files = listFiles(scriptsFolder);

        // put them in the asset manager
        if (files != null) {

          for (int j = 0; j < files.length; j++) {

            // don't add directories.
            if (files[j].isFile()) {

              String idString = new StringBuffer().append(scriptsFolder).append(files[j].getName())
                  .toString();

              // avoid adding the same file twice.
              if (!assetIds.containsKey(idString)) {

                int assetId = assetManager.AddTempAsset(idString, "CGI", "scripts");
                assetIds.put(idString, new Integer(assetId));
              }
            }
          }
        }

        // add all root folder files
        String additionalWebFolder = new StringBuffer().append(nfcCodeBase).append("scripts")
            .append(File.separator).append(productId).append(File.separator).append("root")
            .append(File.separator).toString();

        // get all files in the folder.
        files = listFiles(additionalWebFolder);

        // put them in the asset manager
        if (files != null) {

          for (int j = 0; j < files.length; j++) {

            // don't add directories.
            if (files[j].isFile()) {

              String idString = new StringBuffer().append(additionalWebFolder)
                  .append(files[j].getName()).toString();

              // avoid adding the same file twice.
              if (!assetIds.containsKey(idString)) {

                // root related files are stored in the
                // root directory...
                int assetId = assetManager.AddTempAsset(idString, "Applets/Plug-ins", "/");
                assetIds.put(idString, new Integer(assetId));
              }
            }
          }
        }

        // add the files of the email folder
        String emailFolder = new StringBuffer().append(nfcCodeBase).append("email")
            .append(File.separator).toString();

        // get all files in the folder.
        files = listFiles(emailFolder);

        // put them in the asset manager
        if (files != null) {

          for (int j = 0; j < files.length; j++) {

            // don't add directories.
            if (files[j].isFile()) {

              // construct an id for the map...
              String idString = new StringBuffer().append(emailFolder).append(files[j].getName())
                  .toString();

              // if it's not in the map add it.
              if (!assetIds.containsKey(idString)) {

                int assetId = assetManager.AddTempAsset(idString, "CGI", "scripts");

                // store the asset id for later
                // cleanup
                assetIds.put(idString, new Integer(assetId));

              } // if not inserted
            } // if a file

          } // all files

        } // files != null

      } // all script versions
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.almenix.nfc.api.PublishComponent#onPostPublish(java.util.Vector,
   *      com.almenix.nfc.api.PublishGen)
   */
  public final void onPostPublish(Vector pages, PublishGen gen) {
    // do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.almenix.nfc.api.PublishComponent#onFinalize()
   */
  public final void onFinalize() {
    // Only positive asset ids are removed; the map is cleared so a second call does nothing.
    if (assetIds != null) {
      Iterator it = assetIds.values().iterator();

      for (; it.hasNext();) {
        int assetId = ((Integer) it.next()).intValue();
        if (assetId > 0)
          assetManager.RemoveAsset(assetId);
      }
      assetIds.clear();
    }
  }

  private final File[] listFiles(String path) {
    return new File(path).listFiles();
  }
}
