/*
 * Publishing writes page parameters, records the sign-up field names as database columns in the
 * component store, and wraps a generated POST form in HTML that comments out the page's own image
 * tag. prepareContext edits clones of assetGroup and the model in a SignupDialog and keeps them
 * only on acceptance. isDropEnabled refuses placement while a Login, Admin, GetPassword,
 * SecurePage or ChangePassword module is placed. Custom serialization stores only pendingChanges,
 * behind a version number.
 */
package com.almenix.nfxcomp.pelnevan.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.pelnevan.bean.ComponentSettingsBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

import pelnevan.BundleStrings;
import pelnevan.ComponentStore;
import pelnevan.FormRowBuilder;
import pelnevan.ScriptNames;
import pelnevan.ElementSettings;
import pelnevan.SignupDialog;
import pelnevan.AssetUtil;
import pelnevan.FormField;
import pelnevan.MessageFormatter;
import pelnevan.AssetListBuilder;
import pelnevan.ComponentBean;

/**
 * Secure site component that places a sign-up form on a page.
 *
 * @see PelneVanAbstractFieldsModule
 **/
public class SignupModule extends PelneVanAbstractFieldsModule {


	/**
	 * Fixed so the custom writeObject/readObject format below stays readable across builds.
	 */
	public static final long serialVersionUID = 5967699729283238080L;

	/**
	 * Creates a new instance of SignupModule.
	 */
    public SignupModule() {
        super(SignupModule.class.getName());
        setName("NOF Secure Site");
        // The field definitions under SIGNUP.FIELD drive onPublish, prepareContext and
        // saveFieldNames.
        assetGroup = AssetListBuilder.buildAssetList("SIGNUP.FIELD", getSettings());
  
    }    
    
    public final String onInstall(DAssetManager dasset, String directory) {
        super.onInstall(dasset, directory);
        return "NOF Secure Site";
    }    

    /**
     * Inserts the configured sign-up form into the page.
     *
     * @see PelneVanAbstractFieldsModule
     */
    public final void onPublish(DAssetManager dasset, int index) {
        super.onPublish(dasset, index);
        // Page parameters and the column list are written to their stores before any HTML is
        // built.
        writePageParameters(dasset, index);
        saveFieldNames();

        StringWriter stringwriter = new StringWriter();
        BundleStrings bundlestrings = getSettings();
        String formName = bundlestrings.getString("SIGNUP.FORMNAME");
        Form form = new Form();
        form.setTarget("_self");
        String scriptDirectory =
            ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(assetManager, index));

        // The action script is looked up by a key built from the version name, e.g. name "php"
        // gives "php.SIGNUP.ACTION", and is joined to the script directory.
        form.setAction(ScriptNames.formatPath(scriptDirectory,
                                              bundlestrings.getString(
                                                  model.name
                                                  + ".SIGNUP.ACTION")));
        form.setMethod("POST");
        form.setName(formName);
        // The hidden componentid field posts lastChangeStamp, the same value that identifies this
        // component's ComponentStore entry.
        form.addElement("<!--id of the component hidden as a HTML field -->"
                        + "<input type='hidden' name='componentid' value='" + lastChangeStamp + "'>");

        Table table = new Table();
        // The form is placed in the table first; the field rows and the error row are added to the
        // form afterwards, and output only happens after all are in place.
        table.addElement(form);
        FormRowBuilder.addFieldRows(form, assetGroup, model, formName, dasset, index,
                                    bundlestrings);

        TD td = new TD();
        // The error cell spans three columns as a single row.
        td.setColSpan(3);
        td.addElement(FormRowBuilder.renderErrorsCell(model, assetGroup, bundlestrings.getString("COMPONENT.PROPERTYFILE"), bundlestrings));

        TR tr = new TR();
        tr.addElement(td);
        form.addElement(tr);

        table.output(stringwriter);

        // Placeholder positions are 0 for the script directory, 1 and 2 for the two brace
        // characters and 3 for lastChangeStamp. Templates take braces as arguments instead of
        // writing them.
        Object[] formatArgs =
            { ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(dasset, index)), "{", "}", lastChangeStamp };

        String htmlBefore = "";

        // model.name must be non-null here. Only the php version gets a prefix block and
        // start-of-page HTML; other versions start with an empty prefix.
        if (model.name.equalsIgnoreCase("php")) {
            htmlBefore = MessageFormatter.format(bundlestrings.getString("PHP.SIGNUP.BEFORE"), formatArgs);
            layout.setHTMLAtTopOfFile(bundlestrings.getString("PHP.SIGNUP.STARTOFPAGE"));
        }

        // htmlBefore opens an HTML comment and htmlAfter closes it, so whatever the page emits
        // between them is hidden. The form and the after-script follow the closing marker.
        setHtmlBefore(htmlBefore + "<!-- Comment out Fusion's HTML IMG tag");
        setHtmlAfter("--> " + stringwriter
                     + MessageFormatter.format(ScriptNames.afterScriptName(model.name, "SIGNUP", bundlestrings), formatArgs));
    }

    public final boolean prepareContext() {
        super.prepareContext();

        // The dialog edits clones, so cancelling (-1) leaves assetGroup, model and
        // pendingChanges exactly as they were.
        ElementSettings elementsettings = (ElementSettings) assetGroup.clone();
        ComponentSettingsBean componentsettingsbean =
            (ComponentSettingsBean) ((ComponentSettingsBean) model).clone();
        SignupDialog signupdialog =
            new SignupDialog(this, new JFrame(), getInspectorName(), elementsettings, componentsettingsbean,
                             getNFXCodeBase());

        // The dialog starts from the current pendingChanges flag, and its value is read back only
        // when the dialog is accepted.
        signupdialog.unchanged = pendingChanges;

        if (signupdialog.showDialog() == -1) {
            return false;
        } else {
            // The edited copies replace the live objects before clearCache runs, so clearCache
            // sees the new settings.
            assetGroup = elementsettings;
            // The live references are replaced with the edited clones rather than copied field by
            // field.
            model = componentsettingsbean;
            pendingChanges = signupdialog.unchanged;
            clearCache();

            return true;
        }
    }

    public final String getPictureFileName() {
        return AssetUtil.getPrefixedLabel("SIGNUPMODULE.PAGE.ICON",
                                          getNFXCodeBase(), getSettings());
    }

    public final String getInspectorName() {
        return getSettings().getString("LABEL.SIGNUPMODULE.INSPECTOR.NAME");
    }

    public final String getComponentTitle() {
        return getSettings().getString("SIGNUP.XMLTAGNAME");
    }

    public final boolean isDropEnabled() {
        // Conflicts are checked in a fixed order, and only the first match shows a warning.
        // LogoutModule is not checked, so it does not block placement.
        if (countPlacedComponents(LoginModule.class.getName()) > 0) {
            new DMessageBox().Warning(getSettings().getString("label.signupmodule.samewithlogin.error"));

            return false;
        } else if (countPlacedComponents(AdminModule.class.getName()) > 0) {
            new DMessageBox().Warning(getSettings().getString("label.signupmodule.samewithadmin.error"));

            return false;
        } else if (countPlacedComponents(GetPasswordModule.class.getName()) > 0) {
            new DMessageBox().Warning(getSettings().getString("label.signupmodule.samewithgetpassword.error"));

            return false;
        } else if (countPlacedComponents(SecurePageModule.class.getName()) > 0) {
            new DMessageBox().Warning(getSettings().getString("label.signupmodule.samewithsecure.error"));

            return false;
        } else if (countPlacedComponents(ChangePasswordModule.class.getName()) > 0) {
            new DMessageBox().Warning(getSettings().getString("label.signupmodule.samewithchangepassword.error"));

            return false;
        } else {
            return true;
        }
    }

    private final void saveFieldNames() {
        // Only non-mandatory fields contribute, each HTML name at most once. The five fixed names
        // are then appended without the duplicate check.
        List arraylist = new ArrayList();

        for (Iterator iterator = assetGroup.fields.iterator();
                     iterator.hasNext(); ) {
            FormField formfield = (FormField) iterator.next();

            if (!formfield.mandatory) {
                String s = ComponentBean.getHtmlName(formfield.control);

                if (!arraylist.contains(s)) {
                    arraylist.add(s);
                }
            }
        }

        arraylist.add("email");
        arraylist.add("username");
        arraylist.add("password");
        arraylist.add("AdminStatus");
        arraylist.add("ValidationFlag");

        ComponentStore componentstore =
            new ComponentStore(getComponentTitle(), lastChangeStamp,
                               AssetUtil.getProfilePath("COMPONENT.PROPERTYFILE", getSettings()));

        // The stored column list is replaced, not merged, so columns from earlier publishes
        // disappear.
        componentstore.removeDbColumns();
        componentstore.addDbColumns(arraylist);
        componentstore.save();
    }

    private void writeObject(ObjectOutputStream objectoutputstream)
                      throws IOException {
        // Version 1 format: just the pendingChanges flag. No default field data of this class is
        // written.
        objectoutputstream.writeInt(1);
        objectoutputstream.writeBoolean(pendingChanges);
    }

    private void readObject(ObjectInputStream objectinputstream)
                     throws IOException, ClassNotFoundException {
        int i = objectinputstream.readInt();

        // A stream with any other version leaves pendingChanges at its default false.
        if (i == 1) {
            pendingChanges = objectinputstream.readBoolean();
        }
    }

    /**
     * Round-trips through the dialog's unchanged field and is the only field of this class that is
     * serialized.
     */
    private  boolean pendingChanges = false;
}
