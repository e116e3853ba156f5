/*
 * Base for page components that carry a NamedValue model, settings strings and an inspector
 * property. The constructor builds the model through the subclass's createModel and refreshState.
 * Dropping, pasting, inspector edits and custom edits all run prepareContext, which points the
 * static AppContext at this component, and only a true result leads on to updateView. Asset ids in
 * the model's items list are copied on paste and removed on finalize. Serialization writes a
 * version tag followed by the model, the change stamp and the component name.
 */
package pelnevan;

import com.almenix.nfc.api.CStringArray;
import com.almenix.nfc.api.ComponentData;
import com.almenix.nfc.api.ComponentInfo;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.FusionAttributes;
import com.almenix.nfc.api.IDInspector;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class ProtectedComponent extends BaseComponentApp {
    public static final long serialVersionUID = -8501514230206006068L;

    /**
     * Its value part carries a name and an items list of asset ids held as Integer objects.
     */
    public NamedValue model;
    /**
     * Milliseconds since the epoch as a string, set by touchTimestamp on each drop and on each
     * successful paste.
     */
    public String lastChangeStamp;

    public abstract NamedValue createModel();
    public abstract BundleStrings getSettings();
    public abstract String getInspectorName();

    public abstract void refreshState();
    public abstract void updateView();

    public abstract String getComponentTitle();

    public String componentName;

    public transient BundleStrings settings = null;

    /**
     * ensureModel calls the abstract createModel and refreshState from here, so they run before
     * any subclass field initializers.
     */
    public ProtectedComponent(String componentName) {
        this.componentName = componentName;

        ensureModel();
    }

    public boolean isDropEnabled() {
        return true;
    }

    /**
     * Reads a directory path from the registry key and value named in the settings, with an empty
     * default, and reports whether the expected executable exists in that directory.
     */
    public final boolean isFusionInstalled() {
        //check if fusion is installed
        String fusionPath = RegistryUtil.readValue(getSettings().getString("REGISTRY.FUSION"),
                                                 getSettings().getString("REGISTRY.IP.VALUE"), "");

        File file = new File(fusionPath + File.separator + "Fusion.exe");
        return file.exists();
    }

    /**
     * Acts only for mode 1 and only when drops are enabled; a failed check shows a warning and
     * returns before anything is created or added.
     */
    public void onDrop(DLayout layout, DRect r, int mode) {
        super.onDrop(layout, r, mode);

        if ( mode == 1 ) {
            if ( isDropEnabled() ) {

                // The flag.test setting picks the check: 1 tests the install, 2 tests the serial,
                // and any other number skips both. A non-numeric value throws
                // NumberFormatException here.
                switch( Integer.valueOf(getSettings().getString("flag.test")).intValue() ) {
                    case 1:
                        if ( !isFusionInstalled()) {
                            (new DMessageBox()).Warning(getSettings().getString("warning.fusionnotfound"));
                            return;
                        }
                        break;
                    case 2:
                        if ( !isSerialValid() ) {
                            (new DMessageBox()).Warning(getSettings().getString("warning.serial"));
                            return;
                        }
                        break;
                }

                recreateCacheDirectory();

                DDrawPicture pic = new DDrawPicture();

                pic.setUsePictureText(false);
                pic.setStretch(1);
                pic.setImageFile(getPictureFileName());
                pic.SetStyle(1, 1);

                // The inherited drawObject now refers to the picture, whether or not the picture
                // ends up in the layout.
                drawObject = pic;

                touchTimestamp();

                // The base prepareContext returns false, so the picture reaches the layout only
                // when a subclass override returns true.
                if ( prepareContext() ) {
                    updateView();

                    layout.AddObject(pic);
                }
            }
        }
    }

    /**
     * Blanks the value's name before the inherited install runs; a null model or value is left
     * alone.
     */
    public String onInstall(DAssetManager assmgr, String pkgDir) {
        if ( model != null ) {
            if ( model.value != null ) {
                model.value.name = "";
            }
        }

        return super.onInstall( assmgr, pkgDir );
    }

    public boolean onPaste() {
        // isDropEnabled is asked only when the inherited paste succeeded, and a false result skips
        // all the follow-up work.
        boolean ret = super.onPaste() && isDropEnabled();

        // On success it copies the listed assets, sets a new stamp, refreshes the view and then
        // runs clearCache.
        if ( ret ) {
            if ( model != null ) {
                ArrayList items;
                if ( model.value != null && (items = model.value.items) != null ) {
                    AssetUtil.copyAssets(assetManager, items);
                }
            }

            touchTimestamp();

            updateView();

            clearCache();
        }

        return ret;
    }

    public void clearCache() {
        removeCachedFile();
    }

    public void onPublish(DAssetManager asset, int flag) {
        super.onPublish( asset, flag );

        updateView();
    }

    /**
     * Sets the page extension from the setting named after the model. For model name login it
     * reads login.FILE.EXT; nothing happens if the model or its name is null.
     */
    public final void removeCachedFile() {
        if ( model != null ) {
            if ( model.name != null ) {
                AssetUtil.setPageExtension(getSettings().getString(model.name + ".FILE.EXT"));
            }
        }
    }

    /*
     *  collect all instances of application page views for this component
     */
    public final Collection getPlacedInstances() {
        // Searches the whole node tree from the home node, matching this component's own name.
        return collectInstances(new DNode().getHomeNode(), componentName);
    }

    /**
     * a component may have an associated picture for inspect
     *
     * @return <code>String</code> - the path to the picture file
     */
    public String getPictureFileName() {
        return null;
    }

    public final void onInspect(CStringArray PropNames, CStringArray TypeNames) {
        PropNames.Set(getInspectorName());
        TypeNames.Set("CustomField");

        super.onInspect(PropNames, TypeNames);
    }

    /**
     * In mode 1, this component's own property answers with the VALUE.SHOWDIALOG setting and skips
     * the inherited listener. In other modes it first refreshes the context, updates the view only
     * on a true result, and then delegates.
     */
    public final String PropertyListener(String Prop, String Value, int mode, int propertyCount, IDInspector inspector) {
        if ( mode == 1 ) {
            if ( Prop.equals(getInspectorName()) ) {
                return getSettings().getString("VALUE.SHOWDIALOG");
            }
        } else {
            if ( Prop.equals(getInspectorName()) ) {
                if ( prepareContext() ) {
                    updateView();
                }
            }
        }

        return super.PropertyListener(Prop, Value, mode, propertyCount, inspector);
    }

    /*
     * Points the shared context at this component's code base and asset
     * manager, then refreshes the state while keeping the model's name.
     */
    public boolean prepareContext() {
        // These statics are shared by all components, so whichever component ran prepareContext
        // last owns them.
        AppContext.startPath = getNFXCodeBase();
        AppContext.assetManager = assetManager;

        AppContext.autoCompleter.clearEntries();

        if ( model != null ) {
            // The name is saved and put back afterwards so that refreshState cannot change it.
            String name = model.name;

            refreshState();

            model.name = name;
        }

        // The base version always returns false.
        return false;
    }

    public final boolean supportsCustomEditor() {
        return true;
    }

    public final void onCustomEdit() {
        // Runs prepareContext and discards its result, so the view is not updated here.
        isUpdatable(0);
    }

    private final boolean isUpdatable(int mode) {
        return prepareContext();
    }

    /*
     *  make sure that the cache path is a directory, replacing a plain
     *  file at that path
     */
    public final void recreateCacheDirectory() {
        // delete and mkdir report failure only through return values that are ignored, and any
        // Throwable is caught and dropped. mkdir makes only the last path element, so a missing
        // parent leaves no directory.
        try {
            String fpath = AssetUtil.getProfilePath(null, getSettings());
            File fp = new File(fpath);

            if ( fp.exists() && !fp.isDirectory() ) {
                fp.delete();
            }

            if ( !fp.isDirectory() ) {
                fp.mkdir();
            }
        } catch (Throwable th) {}
    }

    /*
     * get the number of placed components in the current page
     */
    public final int countPlacedComponents(String name) {
        return countPlacedComponentsIn(new DNode(), name);
    }

    /*
     * get the number of placed components in the specified page
     */
    public final int countPlacedComponentsIn(DNode top, String name) {
        // Counts entries from getPlacedComponents whose component name equals name exactly, case
        // included.
        ComponentInfo info = new ComponentInfo();
        ComponentData[] datas = info.getPlacedComponents(FusionAttributes.PAGE_VIEW_COMPONENT, top);
        int count = 0;

        for ( int i = 0, c = datas.length; i < c; i++ ) {
            String clsName = datas[i].getComponentName();

            if ( clsName.compareTo(name) == 0 ) {
                count++;
            }
        }

        return count;
    }

    /*
     * get a list of the instances with the given component name
     */
    public final Collection getInstancesByName(String name) {
        return collectInstances(new DNode().getHomeNode(), name);
    }

    /**
     * Works depth first: this node's matches come first, then each child, reached through the
     * first child and numChildren - 1 sibling steps. Everything is added to the HashSet from
     * collectLocalInstances, so an instance found twice appears once.
     */
    public final Collection collectInstances(DNode dnode, String name) {
        // Collect any local instances
        Collection localInstances = collectLocalInstances(dnode, name);

        int numChildren = dnode.getNumberOfChildren();

        if ( numChildren == 0 ) {
            return localInstances;
        }

        DNode childDNode = dnode.getFirstChildNode();

        localInstances.addAll(collectInstances(childDNode, name));

        for ( int i = 0; i < numChildren - 1; i++ ) {
            childDNode = childDNode.getNextSiblingNode();

            localInstances.addAll(collectInstances(childDNode, name));
        }

        return localInstances;
    }

    public final Collection collectLocalInstances(DNode dnode, String name) {
        Set instanceSet = new HashSet();
        ComponentInfo info = new ComponentInfo();
        ComponentData[] datas = info.getPlacedComponents(FusionAttributes.PAGE_VIEW_COMPONENT, dnode);

        for ( int i = 0, c = datas.length; i < c; i++ ) {
            String clsName = datas[i].getComponentName();

            if ( clsName.compareTo(name) == 0 ) {
                instanceSet.add(datas[i].getInstance());
            }
        }

        return instanceSet;
    }

    /**
     * Returns false for a missing serial. It also returns false, after showing a warning, for any
     * failure such as fewer than five dash-separated tokens.
     */
    public boolean isSerialValid() {
        boolean valid = false;

        try {
            //check the serial number
            String sn = RegistryUtil.readValue(getSettings().getString("REGISTRY.KEY"),
                                             getSettings().getString("REGISTRY.SN.VALUE"), "");

            // If there's no serial number then we are also invalid
            if ( "".equals(sn) ) return false;

            // The serial is split on '-' and the fourth token is lowercased. The second to fourth
            // tokens are joined and hashed, and four hex digits of the uppercased digest must
            // equal the fifth token.
            StringTokenizer sterizer = new StringTokenizer(sn, "-");
            String[] tokens = new String[sterizer.countTokens()];

            for ( int i = 0; i < tokens.length; i++ ) {
                if (i == 3) {
                    tokens[i] = sterizer.nextToken().toLowerCase();
                }
                else {
                    tokens[i] = sterizer.nextToken();
                }
            }

            Md5Digest md5 = new Md5Digest();
            md5.update(tokens[1] + tokens[2] + tokens[3]);

            String md5Code = md5.hexDigest().toUpperCase();

            StringBuffer code = new StringBuffer();

            code.append(md5Code.charAt(4));
            code.append(md5Code.charAt(8));
            code.append(md5Code.charAt(18));
            code.append(md5Code.charAt(26));

            valid = tokens[4].equals(code.toString());
        } catch ( Throwable ae ) {
            (new DMessageBox()).Warning("error");
        }

        return valid;
    }

    public final void touchTimestamp() {
        lastChangeStamp = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Called from the constructor, where model is still null because the field has no initializer,
     * so a model is always built there.
     */
    private final void ensureModel() {
        if ( model == null ) {
            model = createModel();
            refreshState();
        }
    }

    /**
     * Each item must be an Integer asset id; all of them are removed before the inherited finalize
     * runs.
     */
    public void onFinalize() {
        if ( model != null ) {
            if ( model.value != null ) {
                if ( model.value.items != null ) {
                    Iterator x = model.value.items.iterator();

                    while ( x.hasNext() ) {
                        assetManager.RemoveAsset(((Integer) x.next()).intValue());
                    }
                }
            }
        }

        super.onFinalize();
    }

    private static final int ASNEW = 1;
    /**
     * readObject must read in this order, and an unknown version tag makes it read nothing more
     * and leave the fields at their defaults.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeInt(ASNEW);
        oos.writeObject(model);
        oos.writeObject(lastChangeStamp);
        oos.writeObject(componentName);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int version = ois.readInt();

        switch (version) {
            case ASNEW:
                model = (NamedValue) ois.readObject();
                lastChangeStamp = (String) ois.readObject();
                componentName = (String) ois.readObject();
                break;
        }

    }
}
