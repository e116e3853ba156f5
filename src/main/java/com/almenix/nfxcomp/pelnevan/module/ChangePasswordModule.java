/*
 * Page component that renders the change-password form. onInstall builds the field list from the
 * CHANGEPASSWORD.FIELD bundle entries, and prepareContext lets the user edit clones of that list
 * and of the model, keeping them only on acceptance. onPublish writes page parameters, renders the
 * form with Apache ECS into a string, and places it, together with scripts chosen by model.name,
 * around the component's HTML. isDropEnabled rejects placement while any login, signup,
 * secure-page, admin or get-password component is counted.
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
import pelnevan.ChangePasswordDialog;

public class ChangePasswordModule
    extends PelneVanAbstractFieldsModule {

    // tag methods

    public final String onInstall(DAssetManager mainAssetManager1,
                                  String path) {
        super.onInstall(mainAssetManager1, path);
        // assetGroup stays unset until onInstall runs, and prepareContext and onPublish both
        // use it.
        assetGroup = AssetListBuilder.buildAssetList(
            "CHANGEPASSWORD.FIELD", getSettings());
        return "NOF Secure Site";
    }

    public final void onPublish(DAssetManager assetmanager, int i) {
        super.onPublish(assetmanager, i);
        // Page parameters are written before any HTML is built.
        writePageParameters(assetmanager, i);

        StringWriter stringwriter = new StringWriter();
        String formName = getSettings().getString("CHANGEPASSWORD.FORMNAME");
        Form form = new Form();
        form.setTarget("_self");
        // The action joins the page's directory with a path looked up as model.name +
        // ".CHANGEPASSWORD.ACTION"; with model.name "php" the key is "php.CHANGEPASSWORD.ACTION".
        form.setAction(ScriptNames.formatPath(ScriptNames.directoryOf(
            AssetUtil.getRelativeAssetLocation(assetManager, i)),
                                              getSettings().getString(model.
            name + ".CHANGEPASSWORD.ACTION")));
        form.setMethod("POST");
        form.setName(formName);
        // A hidden componentid field carries lastChangeStamp, the same value the scripts below
        // receive as argument 3.
        form.addElement("<!--id of the component hidden as a HTML field --><input type='hidden' name='componentid' value='" +
                        lastChangeStamp + "'>");

        Table table = new Table();
        // The form goes into the table before its rows are added; ECS renders only at
        // table.output, so the rows added later still appear.
        table.addElement(form);

        FormRowBuilder.addFieldRows(form, assetGroup, model, formName, assetmanager, i,
                                    getSettings());

        TD errorsCell = new TD();
        // The errors cell spans three columns and forms the last row, after the field rows.
        errorsCell.setColSpan(3);
        errorsCell.addElement(FormRowBuilder.renderErrorsCell(model, assetGroup,
            getSettings().getString("COMPONENT.PROPERTYFILE"),
            getSettings()));

        TR buttonrow = new TR();
        buttonrow.addElement(errorsCell);
        form.addElement(buttonrow);

        table.output(stringwriter);

        // Argument 0 is the page directory, 1 and 2 are literal braces and 3 is lastChangeStamp;
        // all three templates below share this array.
        Object parameters[] =
            new Object[] {
            ScriptNames.directoryOf(AssetUtil.getRelativeAssetLocation(
                assetmanager,
                i)), "{", "}", lastChangeStamp};
        String script = MessageFormatter.format(ScriptNames.startOfPageScriptName(model.name,
            "CHANGEPASSWORD",
            getSettings()), parameters);
        setHtmlAtTop(script);

        String before = "";

        // The match ignores case, so "PHP" also takes this branch, and any other name gets an
        // empty prefix; model.name must not be null here.
        if (model.name.equalsIgnoreCase("php")) {
            before = MessageFormatter.format(getSettings().getString(
                "PHP.CHANGEPASSWORD.BEFORE"),
                                             parameters);
        }
        // The opening HTML comment here is closed by the "-->" that starts the after HTML, and the
        // rendered form and script follow that marker.
        setHtmlBefore(before + "<!-- Comment out Fusion's HTML IMG tag");
        script = MessageFormatter.format(ScriptNames.afterScriptName(model.name,
            "CHANGEPASSWORD",
            getSettings()), parameters);
        setHtmlAfter("--> " +
                  stringwriter + script);
    }

    public final boolean isDropEnabled() {
        String message;
        // The first match wins and only its warning is shown; the order is login, signup, secure
        // page, admin, then get-password.
        if (countPlacedComponents((loginModuleClass2 == null ? (loginModuleClass2 =
            loadClass("com.almenix.nfxcomp.pelnevan.module.LoginModule")) :
                            loginModuleClass2).getName()) > 0) {
            message = getSettings().getString("label.changepasswordmodule.samewithlogin.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((signupModuleClass == null ? (signupModuleClass =
            loadClass("com.almenix.nfxcomp.pelnevan.module.SignupModule")) :
                            signupModuleClass).getName()) > 0) {
            message = getSettings().getString("label.changepasswordmodule.samewithsignup.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((securePageModuleClass == null ?
                            (securePageModuleClass =
                             loadClass("com.almenix.nfxcomp.pelnevan.module.SecurePageModule")) :
                            securePageModuleClass).getName()) > 0) {
            message = getSettings().getString("label.changepasswordmodule.samewithsecure.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((adminModuleClass == null ? (adminModuleClass =
            loadClass("com.almenix.nfxcomp.pelnevan.module.AdminModule")) :
                            adminModuleClass).getName()) > 0) {
            message = getSettings().getString("label.changepasswordmodule.samewithadmin.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        if (countPlacedComponents((getPasswordModuleClass == null ?
                            (getPasswordModuleClass =
                             loadClass("com.almenix.nfxcomp.pelnevan.module.GetPasswordModule")) :
                            getPasswordModuleClass).getName()) > 0) {
            message = getSettings().getString("label.changepasswordmodule.samewithgetpasswprd.error");
            (new DMessageBox()).Warning(message);
            return false;
        }
        return true;
    }

    // object methods
    @Override
    public final String getPictureFileName() {
        return AssetUtil.getPrefixedLabel("CHANGEPASSWORDMODULE.PAGE.ICON",
                                          getNFXCodeBase(), getSettings());
    }

    @Override
    public final String getInspectorName() {
        return getSettings().getString("LABEL.CHANGEPASSWORDMODULE.INSPECTOR.NAME");
    }

    @Override
    public final String getComponentTitle() {
        return getSettings().getString("CHANGEPASWORD.XMLTAGNAME");
    }

    @Override
    public final boolean prepareContext() {
        super.prepareContext();
        // Shallow clones; the dialog edits these, and the originals stay in place if it returns
        // -1.
        ElementSettings clonedFields = (ElementSettings) assetGroup.clone();
        ComponentSettingsBean clonedModel =
            (ComponentSettingsBean) ( (ComponentSettingsBean) model).clone();

        ChangePasswordDialog elementSettingsDialog = new ChangePasswordDialog(new
            JFrame(),
            getInspectorName(),
            clonedFields,
            clonedModel,
            getNFXCodeBase());
        // The component tree is fixed before the dialog is shown.
        elementSettingsDialog.fieldsPanel.componentTree.setFixed(true);

        int dialogResult = elementSettingsDialog.showDialog();
        // Any result other than -1 counts as accepted and replaces assetGroup and model with
        // the edited clones.
        if (dialogResult != -1) {
            assetGroup = clonedFields;
            model = clonedModel;
            clearCache();
            return true;
        } else {
            return false;
        }
    }

    /**
     * These caches belong to this class alone, separate from the same-named statics in AdminModule
     * and GetPasswordModule, so each class loads its own copy on first use.
     */
    public static Class changePasswordModuleClass;
    public static Class loginModuleClass2;
    public static Class signupModuleClass;
    public static Class securePageModuleClass;
    public static Class adminModuleClass;
    public static Class getPasswordModuleClass;

    public static final long serialVersionUID = 3239329239008255356L;

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the cause, so
     * it can run inside the super(...) argument.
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

    public ChangePasswordModule() {
        // Inline lazy lookup, because no statement may come before super(...); assetGroup is not
        // built here.
        super((changePasswordModuleClass == null ?
              (changePasswordModuleClass =
               loadClass(
                   "com.almenix.nfxcomp.pelnevan.module.ChangePasswordModule")) :
              changePasswordModuleClass).getName());
        setName("NOF Secure Site");
    }
}
