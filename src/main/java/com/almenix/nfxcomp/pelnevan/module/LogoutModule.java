/*
 * Renders a POST logout form for a page and comments out the host's image tag ahead of it. It
 * follows the same sequence as the login form: base publish, then the field list and pages are
 * written to the store, then a table holding the form is rendered into a string. It adds no
 * access-denied or errors rows and no script-version blocks before or after. Settings are edited
 * on clones in a dialog and kept only on acceptance.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.io.StringWriter;

import javax.swing.JFrame;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.Table;

import pelnevan.AssetListBuilder;
import pelnevan.AssetUtil;
import pelnevan.ElementSettings;
import pelnevan.FormRowBuilder;
import pelnevan.ScriptNames;
import pelnevan.SettingsDialog;

/** The NOF Logout module - renders the logout form on the page */
public class LogoutModule extends PelneVanAbstractFieldsModule {
	public static final long serialVersionUID = 1795667480476570050L;
	/**
	 * Default constructor
	 */
	public LogoutModule()
	{
		//Pass the fully qualified class name to the super class.
		super((logoutModuleClass == null ? (logoutModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.LogoutModule")) : logoutModuleClass).getName());
		setName("NOF Secure Site");
		
		//read from locale
		assetGroup = AssetListBuilder.buildAssetList("LOGOUT.FIELD", getSettings());		
		// The field group built from the LOGOUT.FIELD entries gets displayMode 0 before first use.
		assetGroup.displayMode = 0;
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
		// The store is updated before the markup is built, as in the other form modules.
		super.onPublish(mgr, contextAssetId);
		writePageParameters(mgr, contextAssetId);

		StringWriter writer = new StringWriter(); 
        String formName = getSettings().getString("LOGOUT.FORMNAME");
		Form f = new Form();
        f.setTarget("_self");
        // The action is the script named under the key model.name + ".LOGOUT.ACTION", resolved
        // against the page's directory.
        f.setAction(ScriptNames.formatPath(ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(assetManager, contextAssetId)), getSettings().getString(model.name + ".LOGOUT.ACTION")));
        f.setMethod("POST");
        f.setName(formName);
        // The stamp matches the one this component's ComponentStore entries use.
        f.addElement("<!--id of the component hidden as a HTML field --><input type='hidden' name='componentid' value='" + lastChangeStamp + "'>");
        
        Table t = new Table();

        // The form sits inside the table, so the field rows added to it next are rendered when the
        // table is output.
        t.addElement(f);

        FormRowBuilder.addFieldRows(f, assetGroup, model, formName, mgr, contextAssetId,getSettings());
 
        t.output(writer);

        // Opening a comment here and closing it at the start of the HTML after hides the host's
        // image tag, and the form follows it.
        setHtmlBefore("<!-- Comment out Fusion's HTML IMG tag");
        setHtmlAfter("--> " + writer);
	}
	
	/**
	 * prepare context
	 */
	public final boolean prepareContext()
	{
		super.prepareContext();
		// The dialog edits clones, so a result of -1 discards every change.
		ElementSettings inspectorGroup = (ElementSettings) assetGroup.clone();
		ComponentSettingsBean inspectorModel =
				(ComponentSettingsBean) ((ComponentSettingsBean) model).clone();
		SettingsDialog d =
			new SettingsDialog(
				new JFrame(),
				getInspectorName(),
				inspectorGroup,
				inspectorModel,
                getNFXCodeBase());
		d.fieldsTab.componentTree.showRefreshButton(true);
		int mode = d.showDialog();
		// On acceptance the clones become the live group and model and the cache is cleared.
		if (mode != -1)
		{
			assetGroup = inspectorGroup;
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
		return AssetUtil.getPrefixedLabel("LOGOUTMODULE.PAGE.ICON", getNFXCodeBase(), getSettings());
	}

	/**
	 * Name in inspector - NFC Label
	 */
	public final String getInspectorName()
	{
		return getSettings().getString("LABEL.LOGOUTMODULE.INSPECTOR.NAME");
	}

	/**
	 * tag
	 * @return java.lang.String
	 */
	public final String getComponentTitle()
	{
		return getSettings().getString("LOGOUT.XMLTAGNAME");
	}
    
    /**
     * Turns ClassNotFoundException into a NoClassDefFoundError with the cause attached.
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
     * Cached by the constructor on first construction.
     */
    public static Class logoutModuleClass;
}
