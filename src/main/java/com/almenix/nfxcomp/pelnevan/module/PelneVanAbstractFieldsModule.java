/*
 * Shared base for the secure-site form components. It provides one settings bundle, seeds a new
 * model from whichever secure-site component is already placed, and keeps four model fields in
 * step with the component store. refreshState reads those fields from the store and updateView
 * writes them. writePageParameters, called from subclass publishing, records the form fields and
 * page locations. onFinalize removes this component's store entry, and isSerialValid gates on a
 * registry value.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfxcomp.pelnevan.PelneVanPublish;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.util.Collection;
import java.util.Iterator;

import pelnevan.AppContext;
import pelnevan.AssetUtil;
import pelnevan.BundleStrings;
import pelnevan.ComponentStore;
import pelnevan.ErrorMarkedComponent;
import pelnevan.FormField;
import pelnevan.NamedValue;
import pelnevan.SettingsDefaults;

/**
 * Base class for Secure Site Login, logout, signup etc components
 */
public abstract class PelneVanAbstractFieldsModule extends ErrorMarkedComponent {
	public PelneVanAbstractFieldsModule(String elementClassName)
	{
		super(elementClassName);
	}
	
    public boolean prepareContext() 
    {
        // Points AppContext.resources at this bundle so later dialogs read the same strings. It
        // always returns false and leaves the decision to the subclasses.
        super.prepareContext();
        AppContext.resources = getSettings();     
        return false;
    }
    
    /**
     * Copies the settings of the first placed secure site component found,
     * or returns the default settings when none is placed.
     * @return NamedValue - a copy of the settings of a placed component
     */
    public final NamedValue createModel()
    {
        // Searches signup, login, change-password, get-password, admin, logout and secure-page
        // components in that order and returns a clone of the first model found, so a new
        // component starts with shared settings without aliasing them.
        Collection signupModules = getInstancesByName((signupModuleClass == null ? (signupModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.SignupModule")) : signupModuleClass).getName());
         
        for (Iterator iterator = signupModules.iterator(); iterator.hasNext();)
        {
            // If a clone fails, the loop moves on to the next instance of the same kind, and then
            // to the next kind.
            try
            {
                SignupModule signupModule = (SignupModule) iterator.next();
                return (ComponentSettingsBean) signupModule.model.clone();
            }
            catch (CloneNotSupportedException e)
            {}
        }
        
        Collection loginModules = getInstancesByName((loginModuleClass == null ? (loginModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.LoginModule")) : loginModuleClass).getName());
        
        for (Iterator iterator = loginModules.iterator(); iterator.hasNext();)
        {
            try
            {
                LoginModule loginModule = (LoginModule) iterator.next();
                return (ComponentSettingsBean) loginModule.model.clone();
            }
            catch (CloneNotSupportedException e)
            {}
        }
        
        Collection changePasswordModules = getInstancesByName((changePasswordModuleClass == null ? (changePasswordModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule")) : changePasswordModuleClass).getName());
        
        for (Iterator iterator = changePasswordModules.iterator(); iterator.hasNext();)
        {
            try
            {
                ChangePasswordModule changePasswordModule = (ChangePasswordModule) iterator.next();
                return (ComponentSettingsBean) changePasswordModule.model.clone();
            }
            catch (CloneNotSupportedException e)
            {}
        }
               
        Collection getPasswordModules = getInstancesByName((getPasswordModuleClass == null ? (getPasswordModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.GetPasswordModule")) : getPasswordModuleClass).getName());
        
        for (Iterator iterator = getPasswordModules.iterator(); iterator.hasNext();)
        {
            try
            {
                GetPasswordModule getPasswordModule = (GetPasswordModule) iterator.next();
                return (ComponentSettingsBean) getPasswordModule.model.clone();
            }
            catch (CloneNotSupportedException e)
            {}
        }
        
        Collection adminModules = getInstancesByName((adminModuleClass == null ? (adminModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.AdminModule")) : adminModuleClass).getName());
        
        for (Iterator iterator = adminModules.iterator(); iterator.hasNext();)
        {
            try
            {
                AdminModule adminModule = (AdminModule) iterator.next();
                return (ComponentSettingsBean) adminModule.model.clone();
            }
            catch (CloneNotSupportedException e)
            {}
        }
                
        Collection logoutModules = getInstancesByName((logoutModuleClass == null ? (logoutModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.LogoutModule")) : logoutModuleClass).getName());
        
        for (Iterator iterator = logoutModules.iterator(); iterator.hasNext();)
        {
            try
            {
                LogoutModule logoutModule = (LogoutModule) iterator.next();
                return (ComponentSettingsBean) logoutModule.model.clone();
            }
            catch (CloneNotSupportedException e)
            {}
        }
        
        Collection securePageModules = getInstancesByName((securePageModuleClass == null ? (securePageModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.SecurePageModule")) : securePageModuleClass).getName());
        
        for (Iterator iterator = securePageModules.iterator(); iterator.hasNext();)
        {
            try
            {
                SecurePageModule securePageModule = (SecurePageModule) iterator.next();
                return (ComponentSettingsBean) securePageModule.model.clone();
            }
            catch (CloneNotSupportedException e)
            {}
        }
        
        // Reached only when no placed component yielded a clone.
        return SettingsDefaults.createDefault();
    }
    
    
    public final boolean isSerialValid()
    {
        try
        {
            // The registry key and value name come from the bundle. A missing value reads as an
            // empty string and fails the prefix test below.
            String authKey = RegistryUtil.readValue(getSettings().getString("REGISTRY.KEY"), getSettings().getString("REGISTRY.SN.VALUE"), "");
    
            // A value without the required prefix fails before the base check runs.
            if(!authKey.startsWith("NETO"))
            {
                return false;
            }
    
            return super.isSerialValid();
        }
        catch(Throwable ex)
        {
            return false;
        }
    }
    
    /**
     * Reads the stored component settings back into the model.
     */
    public final void refreshState()
    {
        // Store node names differ from the model fields: smtpip goes to smtpServer, adminemail to
        // adminEmail, dbpath to databasePath. A missing node leaves that field unchanged.
        ComponentStore store = new ComponentStore(getComponentTitle(), lastChangeStamp, AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",getSettings()));
     
        // scriptversion becomes model.name, which selects the script-version keys at publish time.
        // For example, "PHP" leads to "PHP.LOGIN.ACTION".
        if (store.getNodeText("scriptversion") != null)
        {
            ((ComponentSettingsBean) model).name = store.getNodeText("scriptversion");
        }
     
        if (store.getNodeText("smtpip") != null)
        {
            ((ComponentSettingsBean) model).smtpServer = store.getNodeText("smtpip");
        }
        
        if (store.getNodeText("adminemail") != null)
        {
            ((ComponentSettingsBean) model).adminEmail = store.getNodeText("adminemail");
        }
     
        if (store.getNodeText("dbpath") != null)
        {
            ((ComponentSettingsBean) model).databasePath = store.getNodeText("dbpath");
        }
    }
    
    /**
     * Writes the model's settings to the component store.
     */
    public final void updateView()
    {
        // Mirrors refreshState using the same node names. Null fields are skipped, so their stored
        // values stay as they were.
        ComponentStore store = new ComponentStore(getComponentTitle(), lastChangeStamp, AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",getSettings()));
        
        if (((ComponentSettingsBean) model).name != null)
        {
            store.setChildText("scriptversion", ((ComponentSettingsBean) model).name);
        }
        
        if (((ComponentSettingsBean) model).smtpServer != null)
        {
            store.setChildText("smtpip", ((ComponentSettingsBean) model).smtpServer);
        }
        
        if (((ComponentSettingsBean) model).adminEmail != null)
        {
            store.setChildText("adminemail", ((ComponentSettingsBean) model).adminEmail);
        }
     
        if (((ComponentSettingsBean) model).databasePath != null)
        {
            store.setChildText("dbpath", ((ComponentSettingsBean) model).databasePath);
        }

        // A single save covers all four writes.
        store.save();
    }
    
    public final BundleStrings getSettings()
    {
        // Created on first use and cached in settings, so every lookup on this instance shares one
        // bundle.
        if(settings == null)
        {
            settings = new BundleStrings("com.almenix.nfxcomp.pelnevan.PelneVan");
        }

        return settings;
    }
    
    /**
     * Finalizes the site publishing and removes this component from the component store.
     */
    public final void onFinalize()
    {
        // Site publishing is finalized first, then this component's entry, keyed by title and
        // stamp, is removed and saved. The base finalize runs last.
        PelneVanPublish sitePublish = new PelneVanPublish();
        sitePublish.onFinalize();
 
        ComponentStore store = new ComponentStore(getComponentTitle(), lastChangeStamp, AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",getSettings()));
        store.removeComponent();
        store.save();
        
        super.onFinalize();
    }
    
    public final void writePageParameters(DAssetManager assetManager, int contextAssetId)
    {
        ComponentStore store =
            new ComponentStore(
                getComponentTitle(), lastChangeStamp, AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",getSettings()));

        // Clearing first keeps fields from an earlier publish out of the store. The controls are
        // then added in assetGroup order.
        store.removeFields();

		Iterator iter = assetGroup.fields.iterator();
		while(iter.hasNext())
		{
			store.addField(((FormField)iter.next()).control);
		}
        
        // The next and access-denied nodes below are stored relative to this current page.
        store.setChildText("currentpage", AssetUtil.getRelativeAssetLocation(assetManager, contextAssetId));
        // The next and access-denied pages are resolved relative to the current page.
        store.setChildText("nextpage", this.assetManager.GetAssetRelativeLocation(assetGroup.successPageAssetId, contextAssetId));
        store.setChildText("accessdeniedpage", this.assetManager.GetAssetRelativeLocation(assetGroup.accessDeniedAssetId, contextAssetId));
        
        // The error mark image URL is also taken relative to the current page.
        String errorMarkUrl = AssetUtil.getAssetUrl(assetGroup.errorMarkImageId, contextAssetId, this.assetManager);
		 
        store.setChildText("errormark", errorMarkUrl);
        
        // Saved once, after all nodes are set.
        store.save();
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the cause.
     */
    public static Class loadClass (String className)
    {
        try
        {
          return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
      }
    
    /**
     * Subclasses that declare static fields with these names hide them, so each class fills its
     * own caches.
     */
    public static Class signupModuleClass; public static Class loginModuleClass; public static Class changePasswordModuleClass; public static Class getPasswordModuleClass; public static Class adminModuleClass; public static Class logoutModuleClass; public static Class securePageModuleClass;
}
