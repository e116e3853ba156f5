/*
 * Shared base for the secure-site modules, which keeps one lazily built BundleStrings in settings
 * and reads every key through getSettings. createModel seeds a new settings bean by cloning the
 * model of an existing module instance, and falls back to defaults when none can be cloned.
 * refreshState, updateView and onFinalize each open the same ComponentStore entry, built from the
 * component title, lastChangeStamp and the COMPONENT.PROPERTYFILE profile path. They load it into
 * the model, write it back, or remove it. isSerialValid adds a registry prefix test in front of
 * the inherited check.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.util.Collection;
import java.util.Iterator;

import pelnevan.BundleStrings;
import pelnevan.ComponentStore;
import pelnevan.AppContext;
import pelnevan.SettingsDefaults;
import pelnevan.AssetUtil;
import pelnevan.ProtectedComponent;
import pelnevan.NamedValue;

abstract public class PelneVanModule extends ProtectedComponent {
    public PelneVanModule(String s) {
        super(s);
    }

    public boolean prepareContext() {
        super.prepareContext();
        // Assigned through the type name, so AppContext.resources is a static field; each call
        // points it at this module's bundle.
        AppContext.resources = getSettings();

        // Returns false whatever the inherited call did. SignupModule.prepareContext ignores this
        // result and returns its own.
        return false;
    }

    /**
     * Sibling types are searched in a fixed order: Signup, Login, ChangePassword, GetPassword,
     * Admin, Logout, SecurePage. The first instance whose model clones wins. A
     * CloneNotSupportedException moves on to the next instance. A model that is not a
     * ComponentSettingsBean throws ClassCastException, which is not caught here.
     */
    public final NamedValue createModel() {
        Collection collection = getInstancesByName(SignupModule.class.getName());
        Iterator   iterator   = collection.iterator();

        while (iterator.hasNext()) {
            SignupModule signupmodule = (SignupModule) iterator.next();

            try {
                return (ComponentSettingsBean) signupmodule.model.clone();
            } catch (CloneNotSupportedException e) {
                ;
            }
        }

        for (Iterator iterator1 = getInstancesByName(LoginModule.class.getName()).iterator(); iterator1.hasNext(); ) {
            LoginModule loginmodule = (LoginModule) iterator1.next();

            try {
                return (ComponentSettingsBean) loginmodule.model.clone();
            } catch (CloneNotSupportedException e) {
                ;
            }
        }

        for (Iterator iterator2 = getInstancesByName(ChangePasswordModule.class.getName()).iterator();
                     iterator2.hasNext(); ) {
            ChangePasswordModule changepasswordmodule = (ChangePasswordModule) iterator2.next();

            try {
                return (ComponentSettingsBean) changepasswordmodule.model.clone();
            } catch (CloneNotSupportedException e) {
                ;
            }
        }

        for (Iterator iterator3 = getInstancesByName(GetPasswordModule.class.getName()).iterator();
                     iterator3.hasNext(); ) {
            GetPasswordModule getpasswordmodule = (GetPasswordModule) iterator3.next();

            try {
                return (ComponentSettingsBean) getpasswordmodule.model.clone();
            } catch (CloneNotSupportedException e) {
                ;
            }
        }

        for (Iterator iterator4 = getInstancesByName(AdminModule.class.getName()).iterator();
                     iterator4.hasNext(); ) {
            AdminModule adminmodule = (AdminModule) iterator4.next();

            try {
                return (ComponentSettingsBean) adminmodule.model.clone();
            } catch (CloneNotSupportedException e) {
                ;
            }
        }

        for (Iterator iterator5 = getInstancesByName(LogoutModule.class.getName()).iterator();
                     iterator5.hasNext(); ) {
            LogoutModule logoutmodule = (LogoutModule) iterator5.next();

            try {
                return (ComponentSettingsBean) logoutmodule.model.clone();
            } catch (CloneNotSupportedException e) {
                ;
            }
        }

        for (Iterator iterator6 = getInstancesByName(SecurePageModule.class.getName()).iterator();
                     iterator6.hasNext(); ) {
            SecurePageModule securepagemodule = (SecurePageModule) iterator6.next();

            try {
                return (ComponentSettingsBean) securepagemodule.model.clone();
            } catch (CloneNotSupportedException e) {
                ;
            }
        }

        // Reached only when no instance of any listed type exists or every clone attempt threw.
        return SettingsDefaults.createDefault();
    }

    public final boolean isSerialValid() {
        try {
            // Both the registry key and the value name come from the bundle, not from constants.
            String key       = getSettings().getString("REGISTRY.KEY");
            String valueName = getSettings().getString("REGISTRY.SN.VALUE");
            String serial    = RegistryUtil.readValue(key, valueName, "");

            // Only serial numbers with the expected prefix are accepted.
            if (!serial.startsWith("NETO")) {
                return false;
            }

            // The prefix is required but not enough: the inherited check still decides.
            return super.isSerialValid();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Copies stored values into the model. A node that is missing leaves the matching field
     * unchanged. The node names map to fields as follows: scriptversion to name, smtpip
     * to smtpServer, adminemail to adminEmail, and dbpath to databasePath. updateView uses the same
     * mapping.
     */
    public final void refreshState() {
        // updateView and onFinalize open the store with the same three arguments, so all of them
        // act on one stored entry.
        ComponentStore componentstore =
            new ComponentStore(getComponentTitle(), lastChangeStamp,
                               AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", getSettings()));

        // Each node is read twice, once to test for null and once to assign.
        if (componentstore.getNodeText("scriptversion") != null) {
            ((ComponentSettingsBean) model).name =
                componentstore.getNodeText("scriptversion");
        }

        if (componentstore.getNodeText("smtpip") != null) {
            ((ComponentSettingsBean) model).smtpServer = componentstore.getNodeText("smtpip");
        }

        if (componentstore.getNodeText("adminemail") != null) {
            ((ComponentSettingsBean) model).adminEmail = componentstore.getNodeText("adminemail");
        }

        if (componentstore.getNodeText("dbpath") != null) {
            ((ComponentSettingsBean) model).databasePath = componentstore.getNodeText("dbpath");
        }
    }

    public final void updateView() {
        ComponentStore componentstore =
            new ComponentStore(getComponentTitle(), lastChangeStamp,
                               AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", getSettings()));

        // Null model fields are skipped, so they never overwrite a stored node; a stored value
        // cannot be cleared through this method.
        if (((ComponentSettingsBean) model).name != null) {
            componentstore.setChildText("scriptversion",
                                        ((ComponentSettingsBean) model).name);
        }

        if (((ComponentSettingsBean) model).smtpServer != null) {
            componentstore.setChildText("smtpip", ((ComponentSettingsBean) model).smtpServer);
        }

        if (((ComponentSettingsBean) model).adminEmail != null) {
            componentstore.setChildText("adminemail", ((ComponentSettingsBean) model).adminEmail);
        }

        if (((ComponentSettingsBean) model).databasePath != null) {
            componentstore.setChildText("dbpath", ((ComponentSettingsBean) model).databasePath);
        }

        // Changes are written to the file only by this single save, after all four nodes are set.
        componentstore.save();
    }

    public final BundleStrings getSettings() {
        // Built on first use and then reused; there is no synchronization, so concurrent first
        // calls could each build one.
        if (settings == null) {
            settings =
                new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan");
        }

        return settings;
    }

    public void onFinalize() {
        ComponentStore componentstore =
            new ComponentStore(getComponentTitle(), lastChangeStamp,
                               AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", getSettings()));

        // The component's entry is removed and saved before the superclass finalizer runs.
        componentstore.removeComponent();
        componentstore.save();
        super.onFinalize();
    }


}
