/*
 * Protects a page with a start-of-page script and replaces the host's image tag with a logo. On
 * publish the current and access-denied pages are written to the component store. A template is
 * then chosen by security level and formatted with the page directory and the stamp. Settings live
 * in a SecureBean that a dialog edits on clones. Custom serialization writes a version number
 * followed by the bean, the model and assetId, and reads them back in the same order.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.pelnevan.bean.SecureBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFrame;

import pelnevan.AssetUtil;
import pelnevan.ComponentStore;
import pelnevan.MessageFormatter;
import pelnevan.ScriptNames;
import pelnevan.SecureBeanFactory;
import pelnevan.SecureSettingsDialog;

/** The NOF Secure module - to protect a html page of web application*/
public class SecurePageModule extends PelneVanModule {
	public static final long serialVersionUID = -1128196707413029545L;
	/**
	 * Holds the security level, the logo asset index and the access-denied asset index. It is
	 * built from settings in the constructor and replaced whole when the dialog is accepted.
	 */
	private SecureBean secureBean;
	/**
	 * -1 means no asset. onFinalize removes the asset only for positive values.
	 */
	private int assetId = -1;
	/**
	 * Default constructor
	 */
	public SecurePageModule()
	{
		//Pass the fully qualified class name to the super class.
		super((securePageModuleClass == null ? (securePageModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.SecurePageModule")) : securePageModuleClass).getName());
		setName("NOF Secure Site");
		
		//read from locale
		secureBean = SecureBeanFactory.createSecureBean(getSettings());
	}

	/** Method invoked once after the element has been installed. */
	public final String onInstall(DAssetManager assetManager, String relativeGroupName)
	{
		super.onInstall(assetManager, relativeGroupName);
		return "NOF Secure Site";
	}

	/**
	 * Publish to the html page.
	 */
	public final void onPublish(DAssetManager mgr, int contextAssetId)
	{
		super.onPublish(mgr, contextAssetId);
		// Unlike the form modules, only the current and access-denied pages are stored, with no
		// field list.
		addPageParameters(mgr, contextAssetId);

		int securityLevel = secureBean.securityLevel;
		
		Object[] params =
		{
			ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(mgr, contextAssetId)),
			"{", "}", lastChangeStamp
		};

		String htmlTop;
		// The full-page template applies only when every bit of levelFull is set. Any other level,
		// including a partial overlap, uses the SECUREPAGEADMIN template.
		if ((securityLevel & SecureBean.levelFull) == SecureBean.levelFull)
		{
			htmlTop = MessageFormatter.format(ScriptNames.startOfPageScriptName(model.name, "SECUREPAGE", getSettings()), params);
		}
		else
		{
			
			htmlTop = MessageFormatter.format(ScriptNames.startOfPageScriptName(model.name,"SECUREPAGEADMIN", getSettings()), params);
		}

		// The script goes at the top of the page. The before and after markers comment out the
		// host's image tag, and the logo image tag follows them.
		setHtmlAtTop(htmlTop);
		setHtmlBefore("<!-- Comment out Fusion's HTML IMG tag");
	
		setHtmlAfter("--> " + AssetUtil.getImageTag(secureBean.logoAssetIndex, mgr, contextAssetId));
	}

	/**
	 * Delete asset id, and chain to super
	 */
	public final void onFinalize()
	{
		// Skips the default -1 and zero, so only a real asset id is removed before base
		// finalization.
		if(assetId > 0)
		{
			assetManager.RemoveAsset(assetId);
		}
		
		super.onFinalize();
	}

	
	/**
	 * prepare context
	 */
	public final boolean prepareContext()
	{
		super.prepareContext();
		// Both the bean and the model are cloned, so a cancelled dialog changes nothing.
		SecureBean inspectorSecureBean = (SecureBean) secureBean.clone();
		ComponentSettingsBean inspectorModel = (ComponentSettingsBean) ((ComponentSettingsBean) model).clone();
		
		SecureSettingsDialog d =
			new SecureSettingsDialog(new JFrame(), getInspectorName(), inspectorSecureBean, inspectorModel, getNFXCodeBase());

		int mode = d.showDialog();
		// Any result other than -1 swaps in the clones, clears the cache and returns true.
		if (mode != -1)
		{
			secureBean = inspectorSecureBean;
			model = inspectorModel;
			clearCache();
			return true;
		}
		else
			return false;
	}

	/**
	 * Inspector icon
	 */
	public final String getPictureFileName()
	{
		return AssetUtil.getPrefixedLabel("SECUREMODULE.PAGE.ICON", getNFXCodeBase(), getSettings());
	}

	/**
	 * Name in inspector - NFC Label
	 */
	public final String getInspectorName()
	{
		return getSettings().getString("LABEL.SECUREMODULE.INSPECTOR.NAME");
	}
	
	private final void addPageParameters(DAssetManager mgr, int contextAssetId)
	{
		ComponentStore store = new ComponentStore(getComponentTitle(), lastChangeStamp, AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE",getSettings()));
		store.setChildText("currentpage", AssetUtil.getRelativeAssetLocation(mgr, contextAssetId));
		// The access-denied page is stored relative to the current page before a single save.
		store.setChildText("accessdeniedpage", assetManager.GetAssetRelativeLocation(secureBean.accessDeniedAssetIndex, contextAssetId));
		store.save();
	}
    
    public final boolean isDropEnabled()
    {
        // Checks run in the order login, signup, get-password, change-password, admin. The first
        // kind with a placed instance warns and refuses the drop.
        if (countPlacedComponents((loginModuleClass == null ? (loginModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.LoginModule")) : loginModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.securemodule.samewithlogin.error"));
            return false;
        }
        
        if (countPlacedComponents((signupModuleClass == null ? (signupModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.SignupModule")) : signupModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.securemodule.samewithsignup.error"));
            return false;
        }

        if (countPlacedComponents((getPasswordModuleClass == null ? (getPasswordModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.GetPasswordModule")) : getPasswordModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.securemodule.samewithgetpassword.error"));
            return false;
        }
       
        if (countPlacedComponents((changePasswordModuleClass == null ? (changePasswordModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule")) : changePasswordModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.securemodule.samewithchangepassword.error"));
            return false;
        }
        
        if (countPlacedComponents((adminModuleClass == null ? (adminModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.AdminModule")) : adminModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.securemodule.samewithadmin.error"));
            return false;
        }
        
        return true;
    }

    public final String getComponentTitle()
	{
		return getSettings().getString("SECUREPAGE.XMLTAGNAME");
	}

	private void writeObject(ObjectOutputStream s) throws IOException
    {
		// The version is written first so readObject can pick the field layout. Version 1 writes
		// secureBean, then model, then assetId.
		int version = 1;
		s.writeInt(version);
	
	    if(version == 1)
	    {
		    s.writeObject(secureBean);
			s.writeObject(model);
			s.writeInt(assetId);
		}
	}
    	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
		// Reads must follow the written order. Any version other than 1 leaves these fields
		// unread.
		int version = s.readInt();
		
		if(version == 1)
		{
			secureBean = (SecureBean) s.readObject();
			model = (ComponentSettingsBean) s.readObject();
			assetId = s.readInt();
		}
	}
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError with the cause set.
     */
    public static final Class loadClass (String className)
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
     * Lazily filled caches used by the constructor and isDropEnabled. They hide the base class
     * fields of the same names.
     */
    public static Class securePageModuleClass; public static Class loginModuleClass; public static Class signupModuleClass; public static Class getPasswordModuleClass; public static Class changePasswordModuleClass; public static Class adminModuleClass;
}
