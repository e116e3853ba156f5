/*
 * Renders a POST login form for a page and hides the host's own image tag behind it. On publish
 * the base publishing runs, writePageParameters records the fields and pages in the component
 * store, and then a table is built and written to a string. The table holds the form, the
 * access-denied row, the field rows and the errors row. That string is placed after a comment
 * opener, with script-version templates before and after it. prepareContext edits clones of the
 * field group and model in a dialog and keeps them only when the dialog is accepted, and
 * isDropEnabled refuses placement beside five other secure-site components.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.io.StringWriter;

import javax.swing.JFrame;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

import pelnevan.AssetListBuilder;
import pelnevan.AssetUtil;
import pelnevan.ElementSettings;
import pelnevan.FormRowBuilder;
import pelnevan.MessageFormatter;
import pelnevan.ScriptNames;
import pelnevan.SettingsDialog;

/** The NOF Login module - renders the login form on the page */
public class LoginModule extends PelneVanAbstractFieldsModule {
	public static final long serialVersionUID = -5143454040073841133L;
	/**
	 * Default constructor
	 */
	public LoginModule()
	{
		//Pass the fully qualified class name to the super class.
		super((loginModuleClass4 == null ? (loginModuleClass4 = loadClass("com.almenix.nfxcomp.pelnevan.module.LoginModule")) : loginModuleClass4).getName());
		// The super call above passes the class name resolved through loadClass and cached in
		// loginModuleClass4, so only the first construction looks the class up.
		setName("NOF Secure Site");
		
		//read from locale
		assetGroup = AssetListBuilder.buildAssetList("LOGIN.FIELD", getSettings());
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
		// Base publishing runs first, then writePageParameters stores the field controls and the
		// current, next and access-denied pages before any markup is built.
		super.onPublish(mgr, contextAssetId);
		writePageParameters(mgr, contextAssetId);

		// Collects the rendered table so it can be appended to the HTML after.
		StringWriter writer = new StringWriter(); 
        String formName = getSettings().getString("LOGIN.FORMNAME");
		Form f = new Form();
        f.setTarget("_self");
        // The action is the script file resolved against the page's directory. The key depends on
        // the script version; for example, name "PHP" reads "PHP.LOGIN.ACTION".
        f.setAction(ScriptNames.formatPath(ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(assetManager, contextAssetId)), getSettings().getString(model.name + ".LOGIN.ACTION")));
        f.setMethod("POST");
        f.setName(formName);
        // The hidden componentid carries lastChangeStamp, the same stamp every ComponentStore for
        // this component is created with.
        f.addElement("<!--id of the component hidden as a HTML field --><input type='hidden' name='componentid' value='" + lastChangeStamp + "'>");

        Table t = new Table();

        // The form is nested in the table before any rows exist, so rows added to the form later
        // are still rendered when the table is output.
        t.addElement(f);

        TD td = new TD();

        td.setColSpan(3);
        // The first row spans three columns and holds the access-denied text chosen for the
        // model's script version.
        td.addElement(ScriptNames.accessDeniedScriptName(model.name, getSettings()));

        TR tr = new TR();

        f.addElement(tr);
        tr.addElement(td);

        // Field rows go after the access-denied row and before the errors row, which fixes their
        // order in the output.
        FormRowBuilder.addFieldRows(f, assetGroup, model, formName, mgr, contextAssetId,getSettings());

        TD nameCell1 = new TD();

        nameCell1.setColSpan(3);
        // The errors cell also spans three columns and gets its content from renderErrorsCell
        // using the component property file setting.
        nameCell1.addElement(
            FormRowBuilder.renderErrorsCell(
                model, assetGroup,
                getSettings().getString("COMPONENT.PROPERTYFILE"), getSettings()));

        TR r = new TR();

        r.addElement(nameCell1);
        f.addElement(r);
        t.output(writer);

        // Template arguments: index 0 is the page's directory, indexes 1 and 2 give literal brace
        // characters, and index 3 is the component stamp.
        Object[] params =
        {
            ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(mgr, contextAssetId)),
            "{", "}", lastChangeStamp
        };
        
        String htmlBefore = "";

        // Only a script version equal to "php" in any case, such as "PHP", gets a before-block and
        // top-of-file HTML. Any other version leaves htmlBefore empty.
        if (model.name.equalsIgnoreCase("php"))
        {
        	htmlBefore = MessageFormatter.format(getSettings().getString("PHP.LOGIN.BEFORE"), params);
        	layout.setHTMLAtTopOfFile(getSettings().getString("PHP.LOGIN.STARTOFPAGE"));
        }

        // The HTML before ends by opening an HTML comment and the HTML after begins by closing it,
        // so the host's image tag between them is commented out.
        setHtmlBefore(htmlBefore + "<!-- Comment out Fusion's HTML IMG tag");

        // After the closing marker come the rendered table and then the formatted after-script
        // template for this script version.
        setHtmlAfter(
            "--> " + writer +
            MessageFormatter.format(ScriptNames.afterScriptName(model.name, "LOGIN", getSettings()), params));
	}
	
	/**
	 * prepare context
	 */
	public final boolean prepareContext()
	{
		// The base call points AppContext.resources at this component's bundle. Its return value
		// is ignored.
		super.prepareContext();
		// The dialog works on clones, so cancelling leaves assetGroup and model untouched.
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
		// Any result other than -1 accepts the edits: the clones replace the live objects, the
		// cache is cleared and true is returned.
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
		return AssetUtil.getPrefixedLabel("LOGINMODULE.PAGE.ICON", getNFXCodeBase(), getSettings());
	}

	/**
	 * Name in inspector - NFC Label
	 */
	public final String getInspectorName()
	{
		return getSettings().getString("LABEL.LOGINMODULE.INSPECTOR.NAME");
	}

	/**
	 * tag
	 * @return java.lang.String
	 */
	public final String getComponentTitle()
	{
		return getSettings().getString("LOGIN.XMLTAGNAME");
	}
    
    public final boolean isDropEnabled()
    {
        // Checks run in the order admin, signup, get-password, secure page, change-password. The
        // first kind with a placed instance shows its own warning and refuses the drop, so at most
        // one warning appears.
        if (countPlacedComponents((adminModuleClass == null ? (adminModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.AdminModule")) : adminModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.loginmodule.samewithadmin.error"));
            return false;
        }
        
        if (countPlacedComponents((signupModuleClass == null ? (signupModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.SignupModule")) : signupModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.loginmodule.samewithsignup.error"));
            return false;
        }

        if (countPlacedComponents((getPasswordModuleClass == null ? (getPasswordModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.GetPasswordModule")) : getPasswordModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.loginmodule.samewithgetpassword.error"));
            return false;
        }
       
        if (countPlacedComponents((securePageModuleClass == null ? (securePageModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.SecurePageModule")) : securePageModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.loginmodule.samewithsecure.error"));
            return false;
        }

        if (countPlacedComponents((changePasswordModuleClass == null ? (changePasswordModuleClass = loadClass("com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule")) : changePasswordModuleClass).getName()) > 0)
        {
            new DMessageBox().Warning(getSettings().getString("label.loginmodule.samewithchangepassword.error"));
            return false;
        }
        
        return true;
    }
    
    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError carrying the cause, so callers that
     * fill the Class caches need no checked handling.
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
     * Lazily filled Class caches, null until first used and shared by all instances.
     */
    public static Class loginModuleClass4; public static Class adminModuleClass; public static Class signupModuleClass; public static Class getPasswordModuleClass; public static Class securePageModuleClass; public static Class changePasswordModuleClass;
}
