/*
 * Page component for the admin page of the secure-site feature. onPublish first saves the admin
 * account, validation flag, current page and access-denied page through a ComponentStore, then
 * places a start-of-page script and an admin-page script around the component's own HTML.
 * prepareContext edits clones of the settings in a dialog and commits them only when the dialog is
 * accepted. isDropEnabled refuses placement while countPlacedComponents reports any login, signup,
 * get-password, change-password or secure-page component.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.pelnevan.bean.AdminBean;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;

import pelnevan.AdminBeanBuilder;
import pelnevan.AdminSettingsDialog;
import pelnevan.AssetUtil;
import pelnevan.ComponentStore;
import pelnevan.MessageFormatter;
import pelnevan.ScriptNames;

/**
 * Admin page component. The admin user name and password are shared by every instance: the
 * constructor copies them from an existing one, and clearCache pushes them to all others.
 */
public class AdminModule
    extends PelneVanModule {

    {
        // Starting value -1 keeps onFinalize from removing anything, because it removes only
        // indices above 0.
        assetIndex = -1;
    }

    // tag methods

    public final String onInstall(DAssetManager mainAssetManager1,
                                  String path) {
        // The base install step runs first; the returned name is the same one the constructor
        // passes to setName.
        super.onInstall(mainAssetManager1, path);
        return "NOF Secure Site";
    }

    @Override
    public final void onDrop(DLayout layoutManager, DRect rect, int i) {
        super.onDrop(layoutManager, rect, i);
    }

    public final void onPublish(DAssetManager assetmanager, int i) {
        super.onPublish(assetmanager, i);
        // The property file is written before the scripts are formatted, and both are tied to
        // lastChangeStamp.
        writeComponentProperties(assetmanager, i);
        // Format arguments by position: 0 is the page's directory, 1 and 2 are literal braces
        // handed in as values so the templates can emit them, 3 is lastChangeStamp; the same array
        // feeds both templates.
        Object parameters[] =
            new Object[] {
            ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(
                assetmanager,
                i)), "{", "}", lastChangeStamp};
        // The start-of-page template is chosen by model.name together with the ADMIN page kind.
        String script = MessageFormatter.format(ScriptNames.startOfPageScriptName(model.name,
            "ADMIN", getSettings()), parameters);
        setHtmlAtTop(script);
        // This opens an HTML comment and the after HTML begins with "-->", so markup between the
        // two is commented out; the two strings must stay paired.
        setHtmlBefore("<!-- Comment out Fusion's HTML IMG tag");
        script = MessageFormatter.format(ScriptNames.adminPageName(model.name,
            getSettings()), parameters);
        setHtmlAfter("--> " + script);
    }

    @Override
    public final void clearCache() {
        AdminModule nextModule;
        // Every placed instance gets this instance's user name and password before the base
        // clearCache runs; each element is cast to AdminModule, so the collection must hold only
        // AdminModules.
        for (Iterator it = getPlacedInstances().iterator();
             it.hasNext(); ) {
            nextModule = (AdminModule) it.next();
            nextModule.adminSettings.userName = adminSettings.userName;
            nextModule.adminSettings.password =
                adminSettings.password;
        }
        super.clearCache();
    }

    public final void onFinalize() {
        // Only indices above 0 are passed to RemoveAsset, so the initial -1 and an index of 0 are
        // both skipped.
        if (assetIndex > 0) {
            assetManager.RemoveAsset(assetIndex);
        }
        super.onFinalize();
    }

    public final boolean isDropEnabled() {
        String message;
        // The checks run in this order and stop at the first hit, so only one warning is shown.
        // Each class is loaded once through loadClass, cached in a static field and then passed by
        // its fully qualified name.
        if (countPlacedComponents((loginModuleClass == null ? (loginModuleClass =
            loadClass("com.almenix.nfxcomp.pelnevan.module.LoginModule")) :
                            loginModuleClass).getName()) > 0) {
            message = getSettings().getString("label.admimodule.samewithlogin.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((signupModuleClass == null ? (signupModuleClass =
            loadClass("com.almenix.nfxcomp.pelnevan.module.SignupModule")) :
                            signupModuleClass).getName()) > 0) {
            message = getSettings().getString("label.admimodule.samewithsignup.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((getPasswordModuleClass == null ?
                            (getPasswordModuleClass =
                             loadClass("com.almenix.nfxcomp.pelnevan.module.GetPasswordModule")) :
                            getPasswordModuleClass).getName()) > 0) {
            message = getSettings().getString("label.admimodule.samewithgetpassword.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((changePasswordModuleClass == null ?
                            (changePasswordModuleClass =
                             loadClass("com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule")) :
                            changePasswordModuleClass).getName()) > 0) {
            message = getSettings().getString("label.admimodule.samewithchangepassword.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((securePageModuleClass == null ?
                            (securePageModuleClass =
                             loadClass("com.almenix.nfxcomp.pelnevan.module.SecurePageModule")) :
                            securePageModuleClass).getName()) > 0) {
            message = getSettings().getString("label.admimodule.samewithsecure.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        return true;
    }

    // object methods

    @Override
    public final String getPictureFileName() {
        return AssetUtil.getPrefixedLabel("ADMINMODULE.PAGE.ICON",
                                          getNFXCodeBase(), getSettings());
    }

    @Override
    public final String getInspectorName() {
        return getSettings().getString("LABEL.ADMINMODULE.INSPECTOR.NAME");
    }

    @Override
    public final String getComponentTitle() {
        return getSettings().getString("ADMIN.XMLTAGNAME");
    }

    @Override
    public final boolean prepareContext() {
        super.prepareContext();
        // The dialog works on clones, so a result of -1 leaves adminSettings and model untouched;
        // the cast requires model to be a ComponentSettingsBean.
        AdminBean clonedAdminSettings = (AdminBean) adminSettings.clone();
        ComponentSettingsBean clonedModel =
            (ComponentSettingsBean) ( (ComponentSettingsBean) model).clone();
        AdminSettingsDialog adminSettingsDialog = new AdminSettingsDialog(new
            JFrame(),
            getInspectorName(),
            clonedAdminSettings,
            clonedModel,
            getNFXCodeBase());
        int dialogResult = adminSettingsDialog.showDialog();
        // Any result other than -1 counts as accepted.
        if (dialogResult != -1) {
            adminSettings = clonedAdminSettings;
            model = clonedModel;
            // Runs after the new settings are assigned, so the account copied to the other instances
            // is the one just accepted.
            clearCache();
            return true;
        } else {
            return false;
        }
    }

    private void writeComponentProperties(DAssetManager assetmanager1, int i) {
        ComponentStore componentStore = new ComponentStore(getComponentTitle(),
            lastChangeStamp,
            AssetUtil.
            getProfilePath("COMPONENT.PROPERTYFILE", getSettings()));
        // Admin users are removed before the current account is added, so the stored account
        // follows this instance's settings.
        componentStore.removeAdminUsers();
        componentStore.addAdminUser(adminSettings.userName,
                                    adminSettings.password);
        // The boolean is stored as the text "true" or "false".
        componentStore.setChildText("automaticvalidation",
                                    String.valueOf(adminSettings.
                                        automaticValidation));
        componentStore.setChildText("currentpage",
                                    AssetUtil.getRelativeAssetLocation(
            assetmanager1, i));
        // The access-denied location is resolved through the assetManager field, relative to page
        // i.
        componentStore.setChildText("accessdeniedpage",
                                    assetManager.GetAssetRelativeLocation(
                                        adminSettings.accessDeniedAssetIndex,
                                        i));
        componentStore.save();
    }

    private void writeObject(java.io.ObjectOutputStream oos) throws
        IOException {
        // Stream layout version 1: adminSettings, model, then assetIndex; readObject reads them
        // back in the same order.
        oos.writeInt(1); // version
        oos.writeObject(adminSettings);
        oos.writeObject(model);
        oos.writeInt(assetIndex);
    }

    private void readObject(java.io.ObjectInputStream ois) throws IOException,
        ClassNotFoundException {
        int version = ois.readInt();
        // Any other version reads nothing and leaves the three fields unset.
        if (version == 1) {
            adminSettings = (AdminBean) ois.readObject();
            model = (ComponentSettingsBean) ois.readObject();
            assetIndex = ois.readInt();
        }
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError that keeps the original
     * exception as its cause, so it can be called inside the super(...) argument and the drop
     * checks without a throws clause.
     */
    public static final Class loadClass(String className) {
        Class c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(
                classnotfoundexception);
        }
        return c;
    }

    /**
     * Index checked in onFinalize, where it is removed only when above 0, and carried through
     * serialization.
     */
    private int assetIndex;

    public AdminBean adminSettings;
    /**
     * Lazily filled class caches, shared by all AdminModule instances and separate from the
     * same-named statics in the other modules.
     */
    public static Class loginModuleClass;
    public static Class securePageModuleClass;
    public static Class signupModuleClass;
    public static Class getPasswordModuleClass;
    public static Class changePasswordModuleClass;
    public static Class adminModuleClass;

    public static final long serialVersionUID = 8150932246605091835L;

    public AdminModule() {
        // The class lookup sits inline because no statement may run before super(...).
        super((adminModuleClass == null ? (adminModuleClass = loadClass(
            "com.almenix.nfxcomp.pelnevan.module.AdminModule")) :
              adminModuleClass).getName());
        setName("NOF Secure Site");

        // Defaults come from the settings bundle. The shared account is then overwritten from the
        // first existing instance.
        adminSettings = AdminBeanBuilder.buildAdminBean(getSettings());

        // Null and empty are both handled; in either case the bundle defaults are kept.
        Collection c = getPlacedInstances();
        if (c != null && (!c.isEmpty())) { // if there is already an instance of the component

            // Only the first instance's user name and password are copied; automaticValidation and
            // accessDeniedAssetIndex keep the defaults built above.
            AdminModule nestedAdminModule = (AdminModule) c.iterator().next();
            AdminBean nestedAdminSettings = nestedAdminModule.adminSettings;
            adminSettings.userName = nestedAdminSettings.userName;
            adminSettings.password = nestedAdminSettings.password;
        }
    }
}
